package unnamed

import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job

abstract class JobNode<J : Job>(
        @JvmField val job: J
) : CompletionHandlerBase(), DisposableHandle, Incomplete {
    /**
     * Removes this node via job; throws ClassCastException if job is not a JobSupport.
     */
    override fun dispose() {
        (job as JobSupport).removeNode(this)
    }

    /**
     * Always null, and isActive is always true.
     */
    override val list: NodeList? get() =
            null

    override val isActive: Boolean get() =
            true
}
