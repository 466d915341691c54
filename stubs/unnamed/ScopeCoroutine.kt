// Stands in for kotlinx.coroutines.internal.ScopeCoroutine (internal in kotlinx-coroutines): a
// coroutine that hands its outcome back to the caller's continuation [uCont]
// (base of the copy CancellableContinuation).
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resumeWithException

open class ScopeCoroutine<in T>(
    context: CoroutineContext,
    private val uCont: Continuation<T>
) : AbstractCoroutine<T>(context, true) {
    override fun onSuccess(value: T) = uCont.resumeWith(kotlin.Result.success(value))

    override fun onCompletionException(exception: Throwable, handled: Boolean) = uCont.resumeWithException(exception)
}
