/*
 * Shared click handler that, for a non-null view, switches the player's play mode and reports it
 * to analytics.
 */
package unnamed

import android.view.View
import free.local.mp3.music.player.play.PlayControlManager

object ModeClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        if (view != null){
            PlayControlManager.instance.switchPlayMode()
            AnalyticsEvents.PlayingEvents.ifEnabled()?.reportCirculation()
        }
    }
}
