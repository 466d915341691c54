/*
 * A single shared instance that builds an IntentFilter from the given action strings and registers
 * the receiver; a null receiver is ignored by both calls.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

/** Registers and unregisters system broadcast receivers on a context. */
class BroadcastManager private constructor() {

    fun registerReceiver(context: Context, receiver: BroadcastReceiver?, vararg actions: String) {
        if (receiver == null) return
        val filter = IntentFilter()
        actions.forEach { filter.addAction(it) }
        // The flag argument exists from API 33; on older releases the receiver is registered with
        // the two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }

    fun unregisterReceiver(context: Context, receiver: BroadcastReceiver?) {
        // Unregistering a receiver that is not registered makes Android throw
        // IllegalArgumentException.
        if (receiver != null) context.unregisterReceiver(receiver)
    }

    companion object {
        private val instance = BroadcastManager()

        @JvmStatic
        fun getInstance(): BroadcastManager = instance
    }
}
