/*
 * Shared play/pause toggle: states 12 and 10 call pause and any other state calls play. Without a
 * play control neither runs, but the analytics report is still sent.
 */
package unnamed

import android.view.View
import free.local.mp3.music.player.play.PlayControlManager

object PlayPauseClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        val state = PlayControlManager.instance.playControl?.playState()
        if (state == 12 || state == 10){
            PlayControlManager.instance.playControl?.pause()
        } else PlayControlManager.instance.playControl?.play()
        AnalyticsEvents.PlayingEvents.ifEnabled()?.reportPlayState()
    }
}
