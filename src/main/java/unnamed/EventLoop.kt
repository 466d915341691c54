/*
 * Dispatcher bound to one thread: delayed tasks are forwarded to DefaultExecutor, and wakeUp
 * resumes that thread when called from any other thread.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher

import java.util.concurrent.locks.LockSupport

abstract class EventLoop : CoroutineDispatcher() {
    fun scheduleDelayedTask(time: Long, task: EventLoopImplBase.DelayedTask) {
        // Checked only with debug assertions: DefaultExecutor must not forward to itself.
        if (DebugFlags.assertionsEnabled() && this === DefaultExecutor) throw AssertionError()
        // delayed tasks are handed over to DefaultExecutor
        DefaultExecutor.schedule(time, task)
    }

    fun wakeUp() {
        val thread = thread
        // Unparks the thread only when no scheduler is returned or attachThread yields null; on
        // the loop's own thread nothing happens.
        if (Thread.currentThread() !== thread) ThreadLocalUtils.getScheduler()?.attachThread(thread)
            ?: LockSupport.unpark(thread)
    }

    abstract val thread: Thread
}
