/*
 * Abstract cancellation handler that is also a function taking a nullable Throwable.
 */
package unnamed

abstract class CancelHandler : CancelHandlerBase(), (Throwable?) -> Unit {
    abstract fun handle(cause: Throwable?)
}
