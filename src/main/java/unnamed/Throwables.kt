@file:JvmName("Throwables")

package unnamed

// Hands the suppressed exception over to the platform implementation.
fun Throwable.addSuppressedException(exception: Throwable) = addSuppressed(exception)
