package unnamed

open class gp0 : fp0() {
    companion object {
        @JvmStatic
        fun <T> a(source: Iterator<T>): dp0<T> = a(object: dp0<T> { override fun iterator(): Iterator<T> = source })

        @JvmStatic
        fun <T> a(sequence: dp0<T>): dp0<T> = when (sequence) {
            is bp0<T> -> sequence
            else -> bp0(sequence)
        }
    }
}
