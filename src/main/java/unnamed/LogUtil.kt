package unnamed

import android.util.Log

/**
 * The app's log helper: each call writes one line to Android's log. A call without a tag uses
 * "LogUtil".
 */
object LogUtil {
    private const val TAG = "LogUtil"

    fun log(tag: String?, msg: String?) {
        Log.i(tag ?: TAG, msg.toString())
    }

    fun log(msg: String?) = log(TAG, msg)

    fun debug(tag: String?, msg: String?) {
        Log.d(tag ?: TAG, msg.toString())
    }

    fun debug(msg: String?) = debug(TAG, msg)
}
