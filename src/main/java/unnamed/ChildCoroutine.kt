package unnamed

/**
 * Unit-result coroutine whose own failures go to the context's exception handling.
 */
open class ChildCoroutine(parentContext: CoroutineContext, active: Boolean) :
    AbstractCoroutine<Unit>(parentContext, active) {
    // Passes the failure to the context's exception handling and reports it as handled.
    override fun handleJobException(exception: Throwable): Boolean {
        CoroutineExceptionHandlers.handleCoroutineException(context, exception)
        return true
    }
}
