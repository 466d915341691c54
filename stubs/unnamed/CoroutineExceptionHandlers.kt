// Stand-in for kotlinx.coroutines' internal handlerException, which the GlobalExceptionHandler copy calls
// when a coroutine exception handler itself throws.
package unnamed

object CoroutineExceptionHandlers {
    fun wrapHandlerException(originalException: Throwable, thrownException: Throwable): Throwable {
        if (originalException === thrownException) return originalException
        return RuntimeException("Exception while trying to handle coroutine exception", thrownException).apply {
            addSuppressed(originalException)
        }
    }
}
