package unnamed

open class SuppressingExceptionHandler : PlatformImplementations() {
    /**
     * Keeps exception attached to cause as a suppressed exception, rather than dropping it.
     */
    override fun handleSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
