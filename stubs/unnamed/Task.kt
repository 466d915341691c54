// Stands in for kotlinx.coroutines.scheduling.Task (internal in kotlinx-coroutines): a Runnable with
// its submission [time] and [taskContext] (base of the copy BlockingTask).
package unnamed

abstract class Task(@JvmField var time: Long, @JvmField var taskContext: DispatcherHost) : Runnable
