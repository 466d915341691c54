package unnamed

class InvokeOnCompletion(
    job: Job,
    private val handler: (Throwable?) -> Unit
) : ChildJobHandle<Job>(job)  {
    /**
     * The cause is handed over unchanged, so the handler must accept null.
     */
    override fun onCancel(cause: Throwable?) {
        handler.invoke(cause)
    }
    override fun toString() = "InvokeOnCompletion[${this.className}@${hexHash}]"
}
