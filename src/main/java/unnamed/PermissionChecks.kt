package unnamed

import free.local.mp3.music.player.play.PlayControlManager

/** Checks behind the "open settings" dialog of PlayControlManager.showConfirmDialog. */
object PermissionChecks {
    /** Whether the app may draw over other apps, which the lock-screen player needs. */
    fun hasPermission(): Boolean {
        val context = PlayControlManager.activity
        return android.provider.Settings.canDrawOverlays(context)
    }

    /** Whether the user should be told why storage access is asked for. */
    fun shouldRationale(): Boolean =
        PlayControlManager.activity.shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)
}
