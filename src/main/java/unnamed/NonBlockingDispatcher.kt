/*
 * Singleton DispatcherHost that always reports TaskMode.NON_BLOCKING and whose release does
 * nothing.
 */
package unnamed

object NonBlockingDispatcher: DispatcherHost {
    @JvmField
    val mode = TaskMode.NON_BLOCKING

    override val dispatcherState: TaskMode
        get() = mode

    override fun release() {

    }
}
