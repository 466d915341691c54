// Stands in for kotlin.coroutines.EmptyCoroutineContext, CombinedContext (internal) and
// ContinuationInterceptor.Key of the Kotlin standard library, for the copy of the CoroutineContext
// interface in unnamed/CoroutineContext.kt (the real ones implement kotlin.coroutines.CoroutineContext).
package unnamed

/** The context with no elements. */
object EmptyContext : CoroutineContext {
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = null
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = initial
    override fun plus(context: CoroutineContext): CoroutineContext = context
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = this
    override fun toString(): String = "EmptyCoroutineContext"
}

/** The key of the interceptor element, which plus keeps last. */
object InterceptorKey : CoroutineContext.Key<CoroutineContext.Element>

/** [left] followed by [element]. */
class CombinedContext(private val left: CoroutineContext, private val element: CoroutineContext.Element) : CoroutineContext {
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = element[key] ?: left[key]

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        if (element[key] != null) return left
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === EmptyContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    override fun toString(): String = "[" + fold("") { acc, e -> if (acc.isEmpty()) e.toString() else "$acc, $e" } + "]"
}
