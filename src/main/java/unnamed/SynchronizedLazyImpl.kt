/*
 * Computes a value on its first read and caches it, using double-checked locking on a volatile
 * field so concurrent readers run the initializer at most once.
 */
package unnamed

import java.io.Serializable

class SynchronizedLazyImpl<out T>(initializer: () -> T, lock: Any? = null) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    /**
     * The sentinel tells "not yet computed" apart from a computed null, which is a valid cached
     * value.
     */
    @Volatile private var _value: Any? = UNINITIALIZED_VALUE
    /**
     * Without an explicit lock, the instance itself is synchronized on.
     */
    private val lock = lock ?: this

    override val value: T
        get() {
            // Fast path: once set, the volatile read returns the value without taking the lock.
            val _v1 = _value
            if (_v1 !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = _value
                // A second check under the lock, because another thread may have finished
                // initializing while this one waited.
                if (_v2 !== UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    // If the initializer throws, _value stays the sentinel and the initializer is
                    // kept, so the next read tries again.
                    val typedValue = initializer!!()
                    _value = typedValue
                    // Dropping the initializer releases whatever it captured.
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = _value !== UNINITIALIZED_VALUE

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    /**
     * Serializes a plain lazy holding the current value, forcing initialization first.
     */
    private fun writeReplace(): Any = lazyOf(value)
}
