// Stands in for kotlinx.coroutines.BlockingEventLoop (internal in kotlinx-coroutines): an event loop
// bound to [thread]; dispatched blocks queue up for that thread (made by the copy currentThread()).
package unnamed

import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.CoroutineContext

class BlockingEventLoop(override val thread: Thread) : EventLoop() {
    private val queue = ConcurrentLinkedQueue<Runnable>()

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        queue.add(block)
        wakeUp()
    }

    /** Runs the blocks queued so far; called on [thread]. */
    fun processQueue() {
        while (true) (queue.poll() ?: return).run()
    }
}
