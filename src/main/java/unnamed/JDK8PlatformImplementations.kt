package unnamed

import kotlin.random.Random

open class JDK8PlatformImplementations : JDK7PlatformImplementations() {
    /**
     * Each call creates a new PlatformThreadLocalRandom, which is never cached or shared.
     */
    override fun defaultPlatformRandom(): Random = PlatformThreadLocalRandom()
}
