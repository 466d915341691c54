/*
 * Declares a four-argument function interface that takes P1 to P4 and returns R.
 */
package unnamed

interface QuaternaryFunction<in P1, in P2, in P3, in P4, out R : Any?> : Function<R> {
    fun invoke(p1: P1, p2: P2, p3: P3, p4: P4): R
}
