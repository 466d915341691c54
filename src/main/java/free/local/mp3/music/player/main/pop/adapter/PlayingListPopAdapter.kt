/*
 * Shows the now-playing queue as a draggable list. Each row is forced to itemHeight, and the row
 * whose song path equals the current song's path gets the theme colour and a visible
 * PlayingImgView. For that row, convert starts a 200 ms Rx interval that feeds random bar ratios
 * to the indicator. The single timerDisposable owns that interval: it is disposed whenever the
 * playing row is rebound and when the adapter is detached from its RecyclerView.
 */
package free.local.mp3.music.player.main.pop.adapter

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder

import free.local.mp3.music.player.R
import free.local.mp3.music.player.modle.SongInfo
import free.local.mp3.music.player.play.PlayControlManager
import free.local.mp3.music.player.view.PlayingImgView

import java.util.concurrent.TimeUnit

import unnamed.LogUtil
import unnamed.SkinManager
import unnamed.setVisibleOrGone
import io.reactivex.schedulers.Schedulers
import com.blankj.utilcode.util.ConvertUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import com.blankj.utilcode.util.ScreenUtils
import io.reactivex.Observable

class PlayingListPopAdapter(data: MutableList<SongInfo>) :
    BaseItemDraggableAdapter<SongInfo, BaseViewHolder>(
        R.layout.now_list_item, data
    ) {
    /**
     * Six rows fill the screen width minus ConvertUtils.dp2px(20f). For example, a span of 1240 gives 206.
     */
    val itemHeight: Int = ((ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(20f)) / 6.0).toInt()
    /**
     * Overwrites the recycled row's layout height on every bind, so every row ends up exactly
     * itemHeight pixels tall whatever the layout file says.
     */
    override fun convert(helper: BaseViewHolder, item: SongInfo) {
        helper.itemView.apply {
            val lp = this.layoutParams
            lp.height = itemHeight
            this.layoutParams = lp
        }

        // Both values are compared by ==, so a row counts as playing when item.data equals the
        // path of the song that playControl currently reports.
        val playingPath = PlayControlManager.instance.playControl?.currentPlaySong()?.path
        val path = item.data
        //正在播放的歌曲
        val playing = playingPath == path
        val playingImgView = helper.getView<PlayingImgView>(R.id.song_playing)
        playingImgView.setVisibleOrGone(playing)
        helper
            .setText(R.id.song_list_title, item.title)
            .setText(R.id.song_list_artist, item.artist)
            .setTextColor(
                R.id.song_list_title, SkinManager.instance.getColor(
                    if (playing) {
                        R.color.theme_color
                    } else {
                        R.color.color_primary_text
                    }
                )
            ).setTextColor(
                R.id.song_list_artist, SkinManager.instance.getColor(
                    if (playing) {
                        R.color.theme_color
                    } else {
                        R.color.color_secondary_text
                    }
                )
            ).addOnClickListener(R.id.song_popmenu)
            .addOnClickListener(R.id.song_header_total)
        // Only the playing row touches the ticker. The previous interval is disposed first, so
        // rebinding never leaves two tickers running. When the state is neither 12 nor 10, no new
        // ticker starts and the bars stop moving.
        if (playing) {
            val state = PlayControlManager.instance.playControl?.playState()
            timerDisposable?.apply {
                if (!isDisposed) {
                    dispose()
                }

            }
            if (state == 12 || state == 10) {
                startTicker {
                    // Each tick sets three ratios, each in [0, 1) from Math.random, which makes
                    // the bars jump every 200 ms.
                    playingImgView.setBarRatios(
                        Math.random().toFloat(),
                        Math.random().toFloat(),
                        Math.random().toFloat()
                    )
                }
            }
        }
    }

    /**
     * Holds the one interval this adapter owns. startTicker replaces it, while convert and
     * onDetachedFromRecyclerView dispose it.
     */
    var timerDisposable: Disposable? = null
    /**
     * Disposing here stops the ticks once the list leaves the RecyclerView, so they no longer
     * update a detached view.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        LogUtil.debug("PlayingListPopAdapter", "onDetachedFromRecyclerView")
        timerDisposable?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Emits 0, 1, 2, … every 200 ms. observeOn delivers each tick on the Android main thread, so
     * onTick may change views.
     */
    fun startTicker(onTick: (Long) -> Unit) {
        timerDisposable = Observable.interval(
            200,
            TimeUnit.MILLISECONDS
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onTick(it) }
    }
}
