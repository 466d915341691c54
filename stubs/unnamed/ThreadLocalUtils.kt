// Stands in for kotlinx.coroutines.AbstractTimeSourceKt's timeSource (internal in kotlinx-coroutines):
// a test may set a Scheduler that takes over waking threads; none is set by default.
package unnamed

object ThreadLocalUtils {
    private var scheduler: Scheduler? = null

    fun setScheduler(value: Scheduler?) {
        scheduler = value
    }

    fun getScheduler(): Scheduler? = scheduler
}
