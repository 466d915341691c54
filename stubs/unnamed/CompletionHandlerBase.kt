// Stands in for kotlinx.coroutines.CompletionHandlerBase (internal in kotlinx-coroutines): the base
// of the copy JobNode, a handler run with the cause of completion (null when completed normally).
package unnamed

abstract class CompletionHandlerBase : (Throwable?) -> Unit {
    abstract override fun invoke(cause: Throwable?)
}
