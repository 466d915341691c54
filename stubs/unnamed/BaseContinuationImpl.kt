// Stands in for kotlin.coroutines.jvm.internal.BaseContinuationImpl (internal in the Kotlin standard
// library): a continuation that runs [invokeSuspend] and passes its outcome to [completion]
// (base of the copy RestrictedCoroutine; the copy CoroutineDebugNames reads its class).
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

abstract class BaseContinuationImpl(val completion: Continuation<Any?>?) : Continuation<Any?> {
    protected abstract fun invokeSuspend(result: kotlin.Result<Any?>): Any?

    override fun resumeWith(result: kotlin.Result<Any?>) {
        val outcome = try {
            val value = invokeSuspend(result)
            if (value === COROUTINE_SUSPENDED) return
            kotlin.Result.success(value)
        } catch (e: Throwable) {
            kotlin.Result.failure<Any?>(e)
        }
        completion!!.resumeWith(outcome)
    }
}
