// Stands in for kotlinx.coroutines.EventLoopImplBase.DelayedTask (internal in kotlinx-coroutines):
// a block due at [nanoTime] (System.nanoTime), as the copy EventLoop hands it to DefaultExecutor.
package unnamed

import java.util.concurrent.Delayed
import java.util.concurrent.TimeUnit

class EventLoopImplBase {
    open class DelayedTask(@JvmField val nanoTime: Long, private val block: Runnable) : Runnable by block, Delayed {
        override fun getDelay(unit: TimeUnit): Long = unit.convert(nanoTime - System.nanoTime(), TimeUnit.NANOSECONDS)
        override fun compareTo(other: Delayed): Int = getDelay(TimeUnit.NANOSECONDS).compareTo(other.getDelay(TimeUnit.NANOSECONDS))
    }
}
