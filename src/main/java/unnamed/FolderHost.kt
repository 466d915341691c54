/*
 * Hosts two child fragments in one frame and switches between them by hiding one and showing the
 * other, so each keeps its state. onViewCreated recovers the pair the fragment manager restored,
 * or else adds a new pair with page 1 hidden; showPage then flips visibility, records currentPage
 * and posts an AdVisibilityEvent on the return to page 0.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import free.local.mp3.music.player.R
import me.yokeyword.fragmentation.SupportFragment
import org.greenrobot.eventbus.EventBus

/**
 * The main screen's root fragment: page 0 is MainFragment (the tabs), page 1 is SheetFragment
 * (the songs of an opened folder).
 */
class FolderHost : SupportFragment() {
    /**
     * Slot 0 holds MainFragment and slot 1 SheetFragment; showPage finds the other slot as 1 - i.
     */
    private val pages = arrayOfNulls<SupportFragment>(2)
    var currentPage = 0
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return FrameLayout(inflater.context).apply { id = R.id.content_fragment_container }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pages[0] = findChildFragment(MainFragment::class.java)
        pages[1] = findChildFragment(SheetFragment::class.java)
        // Only a missing page 0 triggers the add, so a restored page 0 without page 1 leaves slot
        // 1 null and showPage then returns early; commitNow makes both pages exist before showPage
        // can run.
        if (pages[0] == null) {
            pages[0] = MainFragment()
            pages[1] = SheetFragment()
            childFragmentManager.beginTransaction()
                .add(R.id.content_fragment_container, pages[0]!!, MainFragment::class.java.name)
                .add(R.id.content_fragment_container, pages[1]!!, SheetFragment::class.java.name)
                .hide(pages[1]!!)
                .commitNow()
        }
    }

    /** Shows page i and hides the other; going back to page 0 unlocks the drawer again. */
    fun showPage(i: Int) {
        // i must be 0 or 1; any other value indexes past the array and throws.
        val show = pages[i] ?: return
        val hide = pages[1 - i] ?: return
        childFragmentManager.beginTransaction().show(show).hide(hide).commitAllowingStateLoss()
        currentPage = i
        if (i == 0) {
            EventBus.getDefault().post(AdVisibilityEvent(true))
        }
    }
}
