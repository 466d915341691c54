/*
 * Records a continuation's cancellation as an exception state. When no cause is given, it
 * substitutes a CancellationException that names the continuation, and it tracks one-time
 * resumption through an atomic flag.
 */
package unnamed

import kotlin.coroutines.Continuation

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

class CancelledContinuation(continuation: Continuation<*>, cause: Throwable?, handled: Boolean) : ExceptionState(cause
        ?: CancellationException("Continuation $continuation was cancelled normally"), handled) {
    @JvmField @Volatile var _resumed = 0
    /**
     * Only the first caller sees true; later calls find 1 already set and fail.
     */
    fun makeResumed(): Boolean = resumedUpdater.compareAndSet(this, 0, 1)

    companion object {
        @JvmField
        val resumedUpdater: AtomicIntegerFieldUpdater<CancelledContinuation> =
                AtomicIntegerFieldUpdater.newUpdater(CancelledContinuation::class.java, "_resumed")
    }
}
