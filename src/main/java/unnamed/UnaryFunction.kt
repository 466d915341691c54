package unnamed

/**
 * Single-argument function type that also extends kotlin.Function with the same result type R.
 */
interface UnaryFunction<P1,R>:Function<R> {

    /**
     * Invoke this function with the supplied argument.
     *
     * @param p1 the first argument
     * @return the return value
     */
    operator fun invoke(p1: P1): R
}
