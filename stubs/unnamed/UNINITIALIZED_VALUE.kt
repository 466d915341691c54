// Stands in for kotlin.UNINITIALIZED_VALUE (internal in the Kotlin standard library): the marker of
// a lazy value not computed yet (the copy SynchronizedLazyImpl).
package unnamed

internal object UNINITIALIZED_VALUE
