/*
 * Hosts the favorites song list. Once its view is created it loads a SongListFragment into
 * fl_sheet_container as its root child, reusing a child that is already attached. On back it asks
 * its FolderHost parent to show page 0.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import free.local.mp3.music.player.R
import free.local.mp3.music.player.app.App

import me.yokeyword.fragmentation.SupportFragment

class SheetFragment: SupportFragment() {
    var childFragment: SongListFragment? = null

    fun initChildFragment() {
        // 先判断是否有子Fragment，如果有就不需要创建
        childFragment = findChildFragment(SongListFragment::class.java)
        if (childFragment == null) {
            val fragment = SongListFragment()
            val args = Bundle()
            val folder = Folder(App.instance.getString(R.string.main_sheet_favorite), 777)
            // The child reads a Folder stored under "folder_name", along with the SHOWPLAYALL and
            // SHOWTITLE flags.
            args.putSerializable("folder_name", folder)
            args.putBoolean("SHOWPLAYALL", true)
            args.putBoolean("SHOWTITLE", true)
            fragment.arguments = args

            childFragment = fragment
            (loadRootFragment(R.id.fl_sheet_container, fragment))
        }

    }

    /**
     * Back is consumed whenever a child back stack exists, sending the parent to page 0. If the
     * parent is not a FolderHost, the failure is only logged and back is still consumed.
     */
    override fun onBackPressedSupport(): Boolean {
        if (childFragmentManager.backStackEntryCount > 0) {
            try {
                (parentFragment as FolderHost).showPage(0)
            } catch (e: Exception) {
                printStackTraceWhenDebug(e)
            }
            return true
        }
        return false
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after inflation because loadRootFragment needs fl_sheet_container from this layout
        // to exist.
        initChildFragment()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
