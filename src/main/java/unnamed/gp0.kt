package unnamed

open class gp0 {
    companion object {
        @JvmStatic
        fun <T> a(source: Iterator<T>): Sequence<T> = a(object: Sequence<T> { override fun iterator(): Iterator<T> = source })

        @JvmStatic
        fun <T> a(sequence: Sequence<T>): Sequence<T> = when (sequence) {
            is ConstrainedOnceSequence<T> -> sequence
            else -> ConstrainedOnceSequence(sequence)
        }
    }
}
