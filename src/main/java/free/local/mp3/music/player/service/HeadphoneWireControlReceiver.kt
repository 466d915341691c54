/*
 * Reads the key event from a media-button broadcast and maps its key code to a call on
 * PlayControlManager.playControl.
 */
package free.local.mp3.music.player.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import free.local.mp3.music.player.play.PlayControlManager

/** Media buttons (headset hook, play/pause, next, previous) act on the player. */
class HeadphoneWireControlReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts with any other action are ignored.
        if (intent.action != Intent.ACTION_MEDIA_BUTTON) return
        val event = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT) ?: return
        // Only key-down events act, so one press causes one action and not a second one on
        // release.
        if (event.action != KeyEvent.ACTION_DOWN) return
        // With no player control set, the press is dropped.
        val control = PlayControlManager.playControl ?: return
        when (event.keyCode) {
            KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ->
                if (control.playState() == 10) control.pause() else control.play()
            KeyEvent.KEYCODE_MEDIA_PLAY -> control.play()
            KeyEvent.KEYCODE_MEDIA_PAUSE -> control.pause()
            KeyEvent.KEYCODE_MEDIA_NEXT -> control.next()
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> control.previous()
        }
    }
}
