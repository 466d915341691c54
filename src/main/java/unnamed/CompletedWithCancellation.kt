/*
 * Mutable holder pairing a result with an optional callback invoked with a Throwable on
 * cancellation.
 */
package unnamed

class CompletedWithCancellation {
    @JvmField
    var result: Any? = null

    @JvmField
    var onCancellation: UnaryFunction<Throwable?, Unit>? = null

    override fun toString(): String = "CompletedWithCancellation[$result]"
}
