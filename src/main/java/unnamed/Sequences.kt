/*
 * Wraps an iterator as a Sequence inside ConstrainedOnceSequence; constrainOnce returns an already
 * wrapped sequence unchanged, so wrapping never nests.
 */
package unnamed

open class Sequences {
    companion object {
        /**
         * Every iterator() call returns the same source iterator.
         */
        @JvmStatic
        fun <T> asSequence(source: Iterator<T>): Sequence<T> = constrainOnce(object: Sequence<T> { override fun iterator(): Iterator<T> = source })

        @JvmStatic
        fun <T> constrainOnce(sequence: Sequence<T>): Sequence<T> = when (sequence) {
            is ConstrainedOnceSequence<T> -> sequence
            else -> ConstrainedOnceSequence(sequence)
        }
    }
}
