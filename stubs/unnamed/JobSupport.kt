// Stands in for kotlinx.coroutines.JobSupport (public, but deprecated at level ERROR for use outside
// kotlinx-coroutines, and its completion hooks are internal): a Job whose state is kept by a real
// Job(), with the hooks the copies AbstractCoroutine, JobImpl, SupervisorJobImpl and JobNode
// override or call.
package unnamed

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

abstract class JobSupport(active: Boolean, private val job: CompletableJob = Job()) : Job by job {
    /** The node that links this job to its parent, set by [attachToParent]. */
    var parentHandle: Any? = null
    private var parentRegistration: DisposableHandle? = null

    open val onCancelComplete: Boolean get() = false
    open val handlesException: Boolean get() = true

    open fun nameString(): String = classSimpleName

    protected open fun onCompletionInternal(state: Any?) {}
    protected open fun onCancelling() {}
    open fun handleException(exception: Throwable) {}
    open fun handleJobException(exception: Throwable): Boolean = false

    /** A child's failure cancels this job unless a subclass says otherwise. */
    open fun childCancelled(cause: Throwable): Boolean {
        if (cause is CancellationException) return true
        job.completeExceptionally(cause)
        return true
    }

    /** Cancels this job when [parent] is cancelled or fails. */
    fun attachToParent(parent: Job?) {
        if (parent == null) return
        val node = ChildHandleNode(parent, this)
        parentHandle = node
        parentRegistration = parent.invokeOnCompletion(node)
    }

    fun removeNode(node: JobNode<*>) {
        if (node === parentHandle) parentRegistration?.dispose()
    }

    /** Completes the job with [state]: an [ExceptionState] fails it, anything else is its value. */
    fun makeCompletingOnce(state: Any?, mode: Int): Any? {
        if (state is ExceptionState) {
            if (state.cause is CancellationException) onCancelling()
            else if (!handleJobException(state.cause)) handleException(state.cause)
            job.completeExceptionally(state.cause)
        } else {
            job.complete()
        }
        onCompletionInternal(state)
        return state
    }

    fun complete(): Boolean = job.complete()
    fun completeExceptionally(exception: Throwable): Boolean = job.completeExceptionally(exception)

    override fun toString(): String = "${nameString()}{${if (isActive) "Active" else "Completed"}}@$hexAddress"
}

/** The result of a resume as a job state: its value, or an [ExceptionState] for a failure. */
fun <T> kotlin.Result<T>.toState(): Any? = fold({ it }, { ExceptionState(it) })
