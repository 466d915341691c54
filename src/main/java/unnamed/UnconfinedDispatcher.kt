/*
 * Never asks for dispatch, so resumed work runs in the resuming thread; dispatch itself throws if
 * called.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher

import kotlin.coroutines.CoroutineContext

internal object UnconfinedDispatcher : CoroutineDispatcher() {
    override fun isDispatchNeeded(context: CoroutineContext): Boolean = false

    override fun dispatch(context: CoroutineContext, block: Runnable) =
        throw UnsupportedOperationException()

    override fun toString(): String = "Unconfined"
}
