package unnamed

import android.app.KeyguardManager
import android.content.Context
import com.blankj.utilcode.util.Utils

/** The device's own screen lock, which the lock-screen player's switch yields to. */
object LockHelper {
    private fun keyguard() = Utils.getApp().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

    /** A secure keyguard (pattern, PIN or password) guards the screen. */
    fun isLockEnabled(): Boolean = keyguard().isKeyguardSecure

    /** The device has a PIN, pattern or password set. */
    fun isPasswordSet(): Boolean = keyguard().isDeviceSecure
}
