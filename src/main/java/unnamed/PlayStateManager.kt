package unnamed

import com.tencent.mmkv.MMKV

/**
 * The lock-screen player's switch and whether it may show: not while a settings dialog has
 * interrupted it, and not when the switch is off.
 */
class PlayStateManager {
    var isInterrupted = false

    fun isReady(): Boolean = !isInterrupted && isLockOn()

    fun isLockOn(): Boolean = MMKV.defaultMMKV().decodeBool(KEY_LOCK, true)

    /** Turns the switch over. */
    fun resetLock() {
        MMKV.defaultMMKV().encode(KEY_LOCK, !isLockOn())
    }

    companion object {
        const val KEY_LOCK = "lock_screen_on"
    }
}
