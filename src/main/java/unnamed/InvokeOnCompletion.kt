/*
 * Adapts a (Throwable?) -> Unit handler to a JobNode, forwarding each invoke cause.
 */
package unnamed

import kotlinx.coroutines.Job

class InvokeOnCompletion(
    job: Job,
    private val handler: (Throwable?) -> Unit
) : JobNode<Job>(job)  {
    override fun invoke(cause: Throwable?) {
        handler.invoke(cause)
    }
    override fun toString() = "InvokeOnCompletion[${this.classSimpleName}@${hexAddress}]"
}
