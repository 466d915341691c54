/*
 * Passes a coroutine exception to every CoroutineExceptionHandler found through ServiceLoader,
 * then always to the current thread's uncaught exception handler.
 */
package unnamed

import java.util.ServiceLoader
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Loaded once, when the file is initialized; an empty list just skips the loop.
 */
private val handlers: List<CoroutineExceptionHandler> =
    ServiceLoader.load(
        CoroutineExceptionHandler::class.java,
        CoroutineExceptionHandler::class.java.classLoader
    ).iterator().asSequence().toList()

internal fun handleException(context: CoroutineContext, exception: Throwable) {
    for (handler in handlers) {
        try {
            handler.handleException(context, exception)
        } catch (t: Throwable) {
            val currentThread = Thread.currentThread()
            currentThread.uncaughtExceptionHandler.uncaughtException(
                currentThread,
                CoroutineExceptionHandlers.wrapHandlerException(exception, t)
            )
        }
    }
    val currentThread = Thread.currentThread()
    currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, exception)
}
