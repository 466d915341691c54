/*
 * Base continuation for restricted-suspension coroutines. The constructor rejects a completion
 * whose context is not EmptyCoroutineContext, and context always reports EmptyCoroutineContext.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

abstract class RestrictedCoroutine(uCont: Continuation<Any?>?) : BaseContinuationImpl(uCont) {
    init {
        require(uCont == null || uCont.context === EmptyCoroutineContext) {
            "Coroutines with restricted suspension must have EmptyCoroutineContext"
        }
    }

    override val context: CoroutineContext get() = EmptyCoroutineContext
}
