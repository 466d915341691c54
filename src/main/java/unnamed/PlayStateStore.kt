package unnamed

import com.tencent.mmkv.MMKV

/** The last song, its progress, its place in the queue and the play mode, kept across restarts. */
class PlayStateStore {

    data class SavedSong(val path: String, val progress: Int, val index: Int)

    private val store: MMKV get() = MMKV.defaultMMKV()

    fun save(song: SavedSong) {
        store.encode(KEY_PATH, song.path)
        store.encode(KEY_PROGRESS, song.progress)
        store.encode(KEY_INDEX, song.index)
    }

    fun saveMode(mode: Int) {
        store.encode(KEY_MODE, mode)
    }

    fun load(): SavedSong? {
        val path = store.decodeString(KEY_PATH, null) ?: return null
        return SavedSong(path, store.decodeInt(KEY_PROGRESS, 0), store.decodeInt(KEY_INDEX, 0))
    }

    /** 21 (list loop) when nothing was saved. */
    fun loadMode(): Int = store.decodeInt(KEY_MODE, 21)

    companion object {
        const val KEY_PATH = "play_state_path"
        const val KEY_PROGRESS = "play_state_progress"
        const val KEY_INDEX = "play_state_index"
        const val KEY_MODE = "play_state_mode"
    }
}
