/*
 * Groups the library's song paths by the name of their parent directory and shows the groups in
 * ViewFolderAdapter. The list is rebuilt each time MusicCache.songsByPath changes, for as long as
 * the view lives. A tap builds a Folder query of type 4396 from the directory name. The play
 * button queues every matching song; tapping the row posts the Folder on EventBus, switches a
 * FolderHost to page 1 and posts AdVisibilityEvent(false), which locks the drawer.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import free.local.mp3.music.player.R
import free.local.mp3.music.player.bean.RealFolder
import free.local.mp3.music.player.main.adapter.ViewFolderAdapter
import free.local.mp3.music.player.play.PlayControlManager
import me.yokeyword.fragmentation.SupportFragment
import org.greenrobot.eventbus.EventBus

/**
 * The folders tab: one row per directory that holds songs (type 4396, matched by the directory's
 * name). A row opens its songs on the host's page 1; its play button plays them.
 */
class FolderFragment : SupportFragment() {
    lateinit var folderAdapter: ViewFolderAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recycler = view.findViewById<RecyclerView>(R.id.filter_recycle)
        folderAdapter = ViewFolderAdapter(mutableListOf())
        recycler.layoutManager = LinearLayoutManager(activity)
        folderAdapter.bindToRecyclerView(recycler)
        folderAdapter.setOnItemChildClickListener { adapter, itemView, position ->
            val name = (adapter.data[position] as? RealFolder)?.info?.first ?: return@setOnItemChildClickListener
            val folder = Folder(name, 4396)
            when (itemView.id) {
                R.id.item_title_play -> {
                    val songs = MusicCache.querySongs(folder)
                    if (songs.isNotEmpty()) {
                        // Playback starts at the first matching song.
                        PlayControlManager.addListToPlay(songs, startPath = songs[0].data)
                    }
                }
                R.id.item_title_root -> {
                    // The host is the grandparent fragment. If it is not a FolderHost, no Folder
                    // is posted and no page changes, but the AdVisibilityEvent below is still
                    // posted.
                    val host = parentFragment?.parentFragment
                    if (host is FolderHost) {
                        EventBus.getDefault().post(folder)
                        host.showPage(1)
                    }
                    EventBus.getDefault().post(AdVisibilityEvent(false))
                }
            }
        }
        // Observing with viewLifecycleOwner stops updates when the view is destroyed, even if the
        // fragment itself lives on.
        MusicCache.songsByPath.observe(viewLifecycleOwner, Observer { songs ->
            folderAdapter.setNewData(folderRows(songs.values.map { it.data }))
        })
    }

    /** Directory names in first-seen order, each with its song count. */
    fun folderRows(paths: Collection<String>): MutableList<MultiItemEntity> {
        val counts = LinkedHashMap<String, Int>()
        for (path in paths) {
            // Keeps only the last directory segment: "/sdcard/Music/a.mp3" → "Music". Same-named
            // directories under different parents share one row, and a path with no "/" counts as
            // its own name.
            val dir = path.substringBeforeLast("/").substringAfterLast("/")
            counts[dir] = (counts[dir] ?: 0) + 1
        }
        // LinkedHashMap keeps the order in which directories first appear.
        return counts.map { RealFolder(it.key to it.value) }.toMutableList()
    }
}
