@file:JvmName("gk0")

package unnamed

// Hands the suppressed exception over to the platform implementation.
fun Throwable.a(exception: Throwable) = addSuppressed(exception)
