package unnamed

import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job

abstract class gs0<J : Job>(
        @JvmField val h: J
) : CompletionHandlerBase(), DisposableHandle, JobState {
    /**
     * Removes this node via h; throws ClassCastException if h is not an hs0.
     */
    override fun dispose() {
        (h as JobBase).removeNode(this)
    }

    /**
     * Always null, and isActive is always true.
     */
    override val list: NodeList? get() =
            null

    override val isActive: Boolean get() =
            true
}
