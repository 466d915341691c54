/*
 * Builds and posts one RemoteViews notification for the playing song and turns its button taps
 * back into player calls. The song shown comes from currentSong; build makes the channel and
 * views, show posts them under NOTIFICATION_ID, and the buttons do nothing until registerReceiver
 * has run. With player null the state reads as not playing and the receiver uses
 * PlayControlManager.playControl.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.widget.RemoteViews
import free.local.mp3.music.player.R
import free.local.mp3.music.player.modle.SongInfo
import free.local.mp3.music.player.play.PlayControlManager

/**
 * The one playing notification (play_notify_* views), used by the service as its foreground
 * notification and by the app to refresh it and to handle its buttons.
 */
class PlayerNotifier @JvmOverloads constructor(val context: Context, var player: Player? = null) {

    private var currentPath: String? = null
    private var song: SongInfo? = null
    private var receiver: BroadcastReceiver? = null
    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Clears the cached song so the next currentSong looks the path up again.
     */
    fun setCurrentPath(path: String?) {
        currentPath = path
        song = null
    }

    fun updateSong(songInfo: SongInfo?) {
        song = songInfo
        // A null songInfo keeps the old path, so currentSong falls back to a lookup by that path.
        if (songInfo != null) currentPath = songInfo.data
        updateNotification()
    }

    /**
     * Order: the cached song, then currentPath, then the player's current song path, each path
     * looked up in MusicCache; null when none yields a song.
     */
    fun currentSong(): SongInfo? =
        song ?: (currentPath ?: player?.currentPlaySong()?.path)?.let { MusicCache.getSongByPath(it) }

    fun build(): Notification {
        // Channels exist only from API 26; it is created once, at low importance, so updates make
        // no sound.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL) == null) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        val info = currentSong()
        val views = RemoteViews(context.packageName, R.layout.play_notify)
        views.setImageViewResource(R.id.play_notify_cover, R.drawable.icn_music_cover)
        // Falls back to the file name, e.g. /music/a.mp3 gives a.mp3, and then to an empty string.
        views.setTextViewText(R.id.play_notify_name, info?.title ?: currentPath?.substringAfterLast('/') ?: "")
        views.setTextViewText(R.id.play_notify_arts, info?.artist ?: "")
        val playing = player?.playState() == 10
        views.setImageViewResource(
            R.id.play_notify_play,
            if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
        )
        views.setImageViewResource(
            R.id.play_notify_favorite,
            if (info?.likeState == true) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off
        )
        views.setOnClickPendingIntent(R.id.play_notify_pre, action(ACTION_PREVIOUS, 1))
        views.setOnClickPendingIntent(R.id.play_notify_play, action(ACTION_PLAY, 2))
        views.setOnClickPendingIntent(R.id.play_notify_next, action(ACTION_NEXT, 3))
        views.setOnClickPendingIntent(R.id.play_notify_favorite, action(ACTION_FAVORITE, 4))
        views.setOnClickPendingIntent(R.id.play_notify_close, action(ACTION_CLOSE, 5))
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        @Suppress("DEPRECATION")
        val builder = if (Build.VERSION.SDK_INT >= 26) Notification.Builder(context, CHANNEL) else Notification.Builder(context)
        // Ongoing only while playing, so a paused notification can be swiped away; launch is null
        // when the package has no launcher activity, leaving no content intent.
        @Suppress("DEPRECATION")
        return builder
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContent(views)
            .setOngoing(playing)
            .setOnlyAlertOnce(true)
            .setContentIntent(launch?.let { PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE) })
            .build()
    }

    /**
     * Each button gets its own request code and action, and setPackage limits the broadcast to
     * this app, where the receiver from registerReceiver gets it.
     */
    private fun action(action: String, code: Int): PendingIntent =
        PendingIntent.getBroadcast(
            context, code, Intent(action).setPackage(context.packageName),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

    fun updateNotification() {
        show()
    }

    fun show() {
        try {
            // Any failure while building or posting is logged, not thrown.
            manager.notify(NOTIFICATION_ID, build())
        } catch (e: Exception) {
            e.printStackTraceWhenDebug()
        }
    }

    fun hide() {
        manager.cancel(NOTIFICATION_ID)
    }

    fun cancelNotification() {
        hide()
    }

    /** Handles the notification's buttons: previous, play/pause, next, favourite, close. */
    fun registerReceiver() {
        // A second call while registered does nothing.
        if (receiver != null) return
        receiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) {
                val control = player ?: PlayControlManager.playControl ?: return
                when (intent.action) {
                    ACTION_PREVIOUS -> control.previous()
                    ACTION_NEXT -> control.next()
                    ACTION_PLAY -> if (control.playState() == 10) control.pause() else control.play()
                    ACTION_FAVORITE -> currentSong()?.switchLike()
                    // Returns before updateNotification, so a close does not post the notification
                    // again.
                    ACTION_CLOSE -> {
                        PlayControlManager.shutDownService()
                        return
                    }
                }
                // Redraws after every other action so the play icon and star follow the change.
                updateNotification()
            }
        }
        val filter = IntentFilter().apply {
            addAction(ACTION_PREVIOUS); addAction(ACTION_PLAY); addAction(ACTION_NEXT)
            addAction(ACTION_FAVORITE); addAction(ACTION_CLOSE)
        }
        // From API 33 a runtime receiver must state whether it is exported; not exported keeps
        // other apps from sending these actions.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }

    fun unregisterReceiver() {
        receiver?.let {
            try {
                context.unregisterReceiver(it)
            } catch (e: Exception) {
                e.printStackTraceWhenDebug()
            }
        }
        receiver = null
    }

    companion object {
        /**
         * Shared by show and hide, so each post replaces the same notification.
         */
        const val NOTIFICATION_ID = 1001
        const val CHANNEL = "play"
        const val ACTION_PREVIOUS = "free.local.mp3.music.player.notify.PREVIOUS"
        const val ACTION_PLAY = "free.local.mp3.music.player.notify.PLAY"
        const val ACTION_NEXT = "free.local.mp3.music.player.notify.NEXT"
        const val ACTION_FAVORITE = "free.local.mp3.music.player.notify.FAVORITE"
        const val ACTION_CLOSE = "free.local.mp3.music.player.notify.CLOSE"
    }
}
