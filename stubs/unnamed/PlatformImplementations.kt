// Stands in for kotlin.internal.PlatformImplementations (internal in the Kotlin standard library):
// the base the JDK 7/8 variants (copies JDK7PlatformImplementations, JDK8PlatformImplementations) override.
package unnamed

import kotlin.random.Random

open class PlatformImplementations {
    /** The base for old JDKs has no suppressed exceptions: nothing is kept. */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {}

    /** The platform's default random source. */
    open fun defaultPlatformRandom(): Random = Random.Default
}
