package unnamed

/**
 * Returns a pair of `this` instance and the [that] value.
 */
inline infix fun <A, B> A.pairWith(that: B): Pair<A, B> = Pair(this, that)
