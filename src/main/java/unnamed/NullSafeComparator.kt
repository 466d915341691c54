/*
 * Orders nullable comparables with null first; the same reference or two nulls give 0.
 */
package unnamed

object NullSafeComparator {

    @Suppress("UNCHECKED_CAST")
    fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int {
        return when {
            a === b -> 0
            a == null -> -1
            b == null -> 1
            else -> (a as Comparable<Any>).compareTo(b)
        }
    }

}
