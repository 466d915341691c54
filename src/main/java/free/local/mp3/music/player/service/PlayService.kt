/*
 * onCreate builds the MusicPlayer singleton and connects its playback and playlist listeners to
 * whatever PlayerCallback the binder holds at the time. It then gives the AudioFocusManager the
 * player, goes to the foreground with the notifier's notification and restores the saved state.
 * Clients bind and call PlayBinder.setCallback. With dataReady, a callback set after restore still
 * gets dataIsReady; one set before hears it from restore itself. onDestroy releases the player and
 * abandons audio focus before the service goes.
 */
package free.local.mp3.music.player.service

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.Binder
import android.os.IBinder
import free.local.mp3.music.player.aidl.PlaySong
import unnamed.AudioFocusManager
import unnamed.MusicDao
import unnamed.MusicPlayer
import unnamed.PlayStateStore
import unnamed.Player
import unnamed.PlayerCallback
import unnamed.PlayerNotifier
import unnamed.printStackTraceWhenDebug

/**
 * The foreground service that owns the MusicPlayer. On start it restores the saved queue, song,
 * position and mode, then reports dataIsReady; its binder is the app's Player (in process).
 */
class PlayService : Service(), MusicPlayer.PlayerHost {

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var player: MusicPlayer
        private set
    lateinit var notifier: PlayerNotifier
        private set
    private lateinit var focusManager: AudioFocusManager
    private val binder = PlayBinder()
    private var callback: PlayerCallback? = null
    private var dataReady = false

    override fun onCreate() {
        super.onCreate()
        // The notifier is given the binder, so its notification works through the same Player
        // interface the clients use.
        notifier = PlayerNotifier(this, binder)
        focusManager = AudioFocusManager(this)
        player = MusicPlayer.getInstance(
            this, focusManager, notifier,
            MusicPlayer.PlaybackListener { song, index, state ->
                // 12: started, 14: paused or stopped
                if (state == 12) callback?.startPlay(song, state, index)
                else callback?.stopPlay(song, state, index)
            },
            MusicPlayer.PlaylistListener { song, index, shouldPlay ->
                callback?.songChanged(song, index, shouldPlay)
            },
            this
        )
        // Until this runs, focus changes reach no player, because AudioFocusManager checks for
        // null.
        focusManager.player = player
        // The service goes to the foreground before restore, so the notification is up even if
        // restoring is slow or fails.
        startForeground(PlayerNotifier.NOTIFICATION_ID, notifier.build())
        restore()
    }

    /** The queue (PlaySong rows) and the PlayStateStore values written by the last run. */
    private fun restore() {
        try {
            val store = PlayStateStore()
            // The mode is restored even when the saved queue is empty.
            player.setPlayMode(store.loadMode())
            val songs = MusicDao.PlaySongDao.getAllPlaySongs()
            if (songs.isNotEmpty()) {
                val saved = store.load()
                // PlaySong equality uses only the path, so the saved path matches its queue row
                // whatever its sortIndex. With nothing saved, the path is null and the progress is
                // 0.
                player.setPlaylistAndSong(songs, PlaySong(saved?.path), saved?.progress ?: 0)
            }
        } catch (e: Exception) {
            // Any failure is only logged; the code below still marks the data ready, so clients
            // are not left waiting.
            e.printStackTraceWhenDebug()
        }
        dataReady = true
        callback?.dataIsReady(binder)
    }

    /**
     * The system does not restart the service after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        player.release()
        focusManager.abandonFocus()
        // The singleton would otherwise keep this dead service's listeners.
        MusicPlayer.instance = null
        stopForeground(true)
        super.onDestroy()
    }

    inner class PlayBinder : Binder(), Player {

        fun setCallback(callback: PlayerCallback?) {
            this@PlayService.callback = callback
            // A client that binds after restore gets dataIsReady at once, because restore's own
            // call went to the earlier callback or to none.
            if (dataReady) callback?.dataIsReady(this)
        }

        override fun currentPlaySong(): PlaySong? = player.currentSong

        override fun playList(): MutableList<PlaySong> = player.playlist

        override fun playList(list: MutableList<PlaySong>, index: Int, progress: Int): PlaySong? =
            player.replacePlaylist(list, index, progress)

        override fun index(): Int = player.currentIndex

        override fun progress(): Int = player.progress

        override fun playMode(): Int = player.playMode

        override fun setPlayMode(mode: Int) = player.setPlayMode(mode)

        override fun playState(): Int = player.state

        override fun play(): Int = player.play()

        override fun pause(): Int = player.pause()

        override fun seekTo(msec: Int): Int = player.seekTo(msec)

        override fun next(): PlaySong? = player.playNextSong()

        override fun previous(): PlaySong? = player.playPrevious()

        override fun release() = player.release()

        override fun getMediaPlayer(): MediaPlayer? = player.mediaPlayer
    }
}
