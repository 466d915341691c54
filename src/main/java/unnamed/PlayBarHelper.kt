package unnamed

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import free.local.mp3.music.player.R
import free.local.mp3.music.player.colorful.view.SkinCompatCircleImageView
import free.local.mp3.music.player.main.PlayActivity
import free.local.mp3.music.player.play.PlayControlManager
import free.local.mp3.music.player.view.CircleProgress
import java.io.File

/** The bottom play bar shared by the main screen and the search screen. */
object PlayBarHelper {

    /** The bar opens the player; the buttons toggle play, open the queue and play the next song. */
    fun bindControls(activity: Activity, container: ConstraintLayout, play: ImageView, list: ImageView, next: ImageView) {
        container.setOnClickListener {
            activity.startActivity(Intent(activity, PlayActivity::class.java))
        }
        play.setOnClickListener(PlayPauseClickListener)
        list.setOnClickListener {
            OperationPopups.createSongPopup(activity).show()
        }
        next.setOnClickListener {
            PlayControlManager.instance.playControl?.next()
        }
    }

    /** The song title switcher makes its own text views; refreshPlayBar colours them. */
    fun initNameSwitcher(switcher: TextSwitcher) {
        if (switcher.childCount > 0) return
        switcher.setFactory {
            TextView(switcher.context).apply {
                maxLines = 1
                gravity = Gravity.CENTER_VERTICAL
            }
        }
    }

    /** Shown only with a current song: its title in the skin's title colour, its cover (or the theme icon) and the play state. */
    fun refreshPlayBar(container: ConstraintLayout, play: ImageView, cover: SkinCompatCircleImageView, name: TextSwitcher) {
        val song = PlayControlManager.instance.currentSong
        if (song == null) {
            container.setVisibleOrGone(false)
            return
        }
        container.setVisibleOrGone(true)
        val state = PlayControlManager.instance.playControl?.playState()
        play.setImageResource(if (state == 10 || state == 12) R.drawable.ic_bar_pause else R.drawable.ic_bar_play)
        val albumPath = song.album_path
        if (!albumPath.isNullOrEmpty() && (song.type == 1 || File(albumPath).exists())) {
            Glide.with(cover).load(albumPath).into(cover)
        } else {
            cover.setImageResource(PlayControlManager.instance.getThemeIconId(song.defaultAlbumIndex))
        }
        val titleColor = SkinManager.instance.getColor(R.color.skin_title_text_color)
        for (i in 0 until name.childCount) (name.getChildAt(i) as TextView).setTextColor(titleColor)
        val shown = (name.currentView as? TextView)?.text?.toString()
        if (shown != song.title) {
            name.setText(song.title)
        }
    }

    /** The ring shows the played part of the current song, in percent. */
    fun updateProgress(progressMs: Int, progress: CircleProgress) {
        val duration = PlayControlManager.instance.currentSong?.duration ?: 0L
        progress.progress = if (duration > 0) (progressMs * 100L / duration).toInt().coerceIn(0, 100) else 0
    }
}
