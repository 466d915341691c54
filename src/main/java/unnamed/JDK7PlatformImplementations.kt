/*
 * Records a suppressed exception through Throwable.addSuppressed, available since Java 7.
 */
package unnamed

open class JDK7PlatformImplementations : PlatformImplementations() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
