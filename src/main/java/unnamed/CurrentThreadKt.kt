package unnamed

/**
 * Creates an [or0] bound to the calling thread.
 */
fun currentThread(): EventLoop = BlockingEventLoop(Thread.currentThread())
