package unnamed

/**
 * Returns a pair of `this` instance and the [that] value.
 */
inline infix fun <A, B> A.pairWith(that: B): mk0<A, B> = mk0(this, that)
