// Stands in for kotlinx.coroutines.CancelHandlerBase (internal in kotlinx-coroutines): the base of
// the copy CancelHandler, a handler run with the cause of cancellation.
package unnamed

abstract class CancelHandlerBase : (Throwable?) -> Unit {
    abstract override fun invoke(cause: Throwable?)
}
