/*
 * Contract for an object that can be released and reports a TaskMode.
 */
package unnamed

interface DispatcherHost {
    fun release()

    val dispatcherState: TaskMode
}
