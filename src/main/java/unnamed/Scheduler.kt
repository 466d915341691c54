/*
 * Declares thread attachment, lifecycle, flushing, a nanosecond clock and task posting operations.
 */
package unnamed

interface Scheduler {

    fun flush()

    fun attachThread(t: Thread)

    fun start()

    fun stop()

    fun pause()

    fun nanoTime(): Long

    fun post(runnable: Runnable?): Runnable?

    fun postDelayed(token: Any?, timeNanos: Long)
}
