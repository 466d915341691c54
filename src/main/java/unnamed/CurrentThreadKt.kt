package unnamed

/**
 * Creates an [or0] bound to the calling thread.
 */
fun currentThread(): or0 = zp0(Thread.currentThread())
