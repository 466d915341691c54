package unnamed

import free.local.mp3.music.player.modle.SongInfo

/** The song the player restores at start: the last one saved, while it is still in the library. */
class DefaultSongProvider {
    val defaultSong: SongInfo?
        get() = PlayStateStore().load()?.path?.let { MusicCache.getSongByPath(it) }
}
