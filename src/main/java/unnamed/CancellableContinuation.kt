/*
 * Scope coroutine over a given context and continuation that always reports resume mode 3.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

class CancellableContinuation<in T>(
        context: CoroutineContext,
        uCont: Continuation<T>
) : ScopeCoroutine<T>(context, uCont) {
    override val resumeMode: Int get() = 3
}
