/*
 * Wraps a CompletionHandler as a cancel handler. Both invoke and handle pass the possibly null
 * cause straight to it.
 */
package unnamed

import kotlinx.coroutines.CompletionHandler

class InvokeOnCancel(

        /**
         * Handler.
         */
        val handler: CompletionHandler

) : CancelHandler() {
    override fun invoke(cause: Throwable?) = handler.invoke(cause)
    override fun handle(cause: Throwable?) = invoke(cause)
    override fun toString() = "InvokeOnCancel[${handler.classSimpleName}@${hexAddress}]"
}
