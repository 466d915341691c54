package unnamed

import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.ScheduledThreadPoolExecutor

/**
 * A simple utility class to create a hash set with object identity comparison.
 */
object IdentitySets {
    init {
        // Only looks up setRemoveOnCancelPolicy; any failure is ignored.
        try {
            ScheduledThreadPoolExecutor::class.java.getMethod(
                    "setRemoveOnCancelPolicy", java.lang.Boolean.TYPE)
        } catch (t : Throwable) {}
    }
    /**
     * Creates a hash set with object identity semantic.
     * @param expectedSize expected number of elements in the set
     * @return the set
     */
    @JvmStatic
    fun <E> identitySet(expectedSize: Int): Set<E> =
            Collections.newSetFromMap<E>(IdentityHashMap<E, Boolean>(expectedSize))
}
