package unnamed

/**
 * Represents a runnable task with an associated submission time and a task context.
 */
 class BlockingTask(
    @JvmField val block: Runnable,
    time: Long,
    taskContext: DispatcherHost
) : Task(time, taskContext) {
    override fun run() {
        try {
            block.run()
        } finally {
            // release is called even when block throws.
            taskContext.release()
        }
    }

    /**
     * For example, "Task[MyRunnable@1b6d3586, 100, ctx]".
     */
    override fun toString(): String = "Task[${block.classSimpleName}@${block.hexAddress}, $time, $taskContext]"
}
