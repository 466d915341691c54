package unnamed

/**
 * Contract for something that can be released and queried for its TaskMode.
 */
internal interface DispatcherHost {
    fun release()

    fun getDispatcherState(): TaskMode
}
