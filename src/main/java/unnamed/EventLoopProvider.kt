package unnamed

import kotlin.random.Random

open class EventLoopProvider : SuppressingExceptionHandler() {
    /**
     * Each call creates a new PlatformThreadLocalRandom, which is never cached or shared.
     */
    override fun createEventLoop(): Random = PlatformThreadLocalRandom()
}
