/*
 * Holds a failure cause together with a handled flag that is switched atomically through a field
 * updater.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

open class ExceptionState(
    /**最终原因*/
    @JvmField
    val cause: Throwable,

    handled: Boolean = false) {

    @JvmField
    @Volatile
    var _handled: Int = if (handled) 1 else 0

    @Suppress("NOTHING_TO_INLINE")
    val isHandled: Boolean inline get() = _handled != 0

    /**
     * Returns true only for the call that moves _handled from 0 to 1; a state that was already
     * handled, including one built with handled=true, returns false.
     */
    fun markHandled(): Boolean = handledUpdater.compareAndSet(this, 0, 1)

    override fun toString(): String = "${this.classSimpleName}[$cause]"

    companion object {
        @JvmField
        val handledUpdater: AtomicIntegerFieldUpdater<ExceptionState> =

            AtomicIntegerFieldUpdater.newUpdater(ExceptionState::class.java, "_handled")
    }

}
