// Stands in for kotlinx.coroutines.ChildHandleNode (internal in kotlinx-coroutines): the node a
// child job installs on its parent ([job]); when the parent ends with a cause, the child is cancelled.
package unnamed

import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

class ChildHandleNode(parent: Job, private val child: Job) : JobNode<Job>(parent) {
    override fun invoke(cause: Throwable?) {
        if (cause != null) child.cancel(cause as? CancellationException ?: CancellationException(cause.toString()))
    }
}
