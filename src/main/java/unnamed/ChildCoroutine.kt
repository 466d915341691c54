@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.handleCoroutineException

/**
 * Unit-result coroutine whose own failures go to the context's exception handling.
 */
open class ChildCoroutine(parentContext: CoroutineContext, active: Boolean) :
    AbstractCoroutine<Unit>(parentContext, active) {
    // Passes the failure to the context's exception handling and reports it as handled.
    override fun handleJobException(exception: Throwable): Boolean {
        handleCoroutineException(context, exception)
        return true
    }
}
