package unnamed

import free.local.mp3.music.player.aidl.PlaySong

/**
 * Stand-in for the bridge to the YouTube player (type-1 songs), a service that can't be had here.
 * It plays nothing; it keeps the state its callers read: the song, the play mode it would report
 * (10 playing, 13 paused, 14 stopped) and the position. Local songs are played by MusicPlayer
 * and only reach stop(), onPlay() and onPause(), which leave a YouTube song's state alone.
 */
object PlaybackReporter {
    @JvmField val instance = this

    var isReporting = false
    var path: String? = null
        private set
    private var mode = 14
    private var position = 0
    private var enabled = true
    var screenOff = false
        private set

    private fun isMine(song: PlaySong?) = song != null && song.path == path

    fun onPlay(song: PlaySong?) {
        if (isMine(song)) mode = 10
    }

    fun onPause(song: PlaySong?) {
        if (isMine(song)) mode = 13
    }

    fun play(path: String) {
        prepare(path)
        mode = 10
    }

    fun prepare(path: String) {
        this.path = path
        position = 0
        mode = 13
    }

    fun stop() {
        path = null
        position = 0
        mode = 14
    }

    fun seekTo(msec: Int) {
        position = msec
    }

    fun getMode(): Int = mode

    fun currentPosition(): Int = position

    fun currentProgress(): Int = position

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setScreenOff(off: Boolean) {
        screenOff = off
    }
}
