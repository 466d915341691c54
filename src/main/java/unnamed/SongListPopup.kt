/*
 * A bottom popup that lists the play queue. Its adapter is filled once, when the popup is made,
 * from the player's current list, and the child clicks of its rows go to whatever listener the
 * caller sets.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import free.local.mp3.music.player.R
import free.local.mp3.music.player.main.pop.adapter.PlayingListPopAdapter
import free.local.mp3.music.player.modle.SongInfo
import free.local.mp3.music.player.play.PlayControlManager

/** The play queue, over PlayingListPopAdapter: the player's list as songs of the library. */
class SongListPopup(context: Context) : razerdp.basepopup.BasePopupWindow(context) {
    /**
     * Each queue entry is looked up by path in MusicCache and dropped when no song matches; with
     * no player the list is empty.
     */
    val adapter = PlayingListPopAdapter(
        (PlayControlManager.playControl?.playList() ?: emptyList()).mapNotNull {
            MusicCache.getSongByPath(it.path)
        }.toMutableList<SongInfo>()
    )

    init {
        setPopupGravity(Gravity.BOTTOM)
        findViewById<RecyclerView>(R.id.song_pop_list).let {
            it.layoutManager = LinearLayoutManager(context)
            adapter.bindToRecyclerView(it)
        }
    }

    override fun onCreateContentView(): View = createPopupById(R.layout.popup_song_list)

    fun setOnItemChildClickListener(listener: BaseQuickAdapter.OnItemChildClickListener) =
        adapter.setOnItemChildClickListener(listener)

    fun show() = showPopupWindow()
}
