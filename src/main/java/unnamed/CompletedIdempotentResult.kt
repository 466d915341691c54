/*
 * Mutable holder for one result value, whose toString shows that value.
 */
package unnamed

@PublishedApi
internal class CompletedIdempotentResult {
    @JvmField var result: Any? = null

    override fun toString(): String = "CompletedIdempotentResult[$result]"
}
