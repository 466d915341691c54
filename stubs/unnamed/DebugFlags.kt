// Stands in for kotlinx.coroutines.DebugKt's ASSERTIONS_ENABLED (internal in kotlinx-coroutines).
package unnamed

object DebugFlags {
    fun assertionsEnabled(): Boolean = DebugFlags::class.java.desiredAssertionStatus()
}
