// Stands in for kotlin.random.jdk8.PlatformThreadLocalRandom (internal in the Kotlin standard
// library): a Random over ThreadLocalRandom (made by the copy JDK8PlatformImplementations).
package unnamed

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.Random

class PlatformThreadLocalRandom : Random() {
    override fun nextBits(bitCount: Int): Int =
        ThreadLocalRandom.current().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
}
