// Stands in for kotlinx.coroutines.DefaultExecutor (internal in kotlinx-coroutines): one daemon
// thread that runs delayed tasks when they fall due (the copy EventLoop schedules on it).
package unnamed

import java.util.concurrent.DelayQueue
import kotlin.coroutines.CoroutineContext

object DefaultExecutor : EventLoop() {
    private val queue = DelayQueue<EventLoopImplBase.DelayedTask>()

    override val thread: Thread = Thread({ while (true) queue.take().run() }, "kotlinx.coroutines.DefaultExecutor")
        .apply { isDaemon = true; start() }

    fun schedule(time: Long, task: EventLoopImplBase.DelayedTask) {
        queue.add(task)
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        schedule(System.nanoTime(), EventLoopImplBase.DelayedTask(System.nanoTime(), block))
    }
}
