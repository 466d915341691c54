package unnamed

/**
 * Persistent context for a coroutine. It is an indexed set of [Element] instances.
 * An indexed set is a mix between a set and a map.
 * Every element in this set has a unique [Key].
 */
public interface CoroutineContext {
    /**
     * Returns the element with the given [key] from this context or `null`.
     */
    public operator fun <E : Element> get(key: Key<E>): E?

    /**
     * Accumulates entries of this context starting with [initial] value and applying [operation]
     * from left to right to current accumulator value and each element of this context.
     */
    public fun <R> fold(initial: R, operation: (R, Element) -> R): R

    /**
     * Returns a context containing elements from this context and elements from  [context].
     * The elements from this context with the same key as in the [context] are removed.
     */
    public operator fun plus(context: CoroutineContext): CoroutineContext = if (context === EmptyContext) this else
        context.fold(this) { acc, element ->
            val removed = acc.minusKey(element.key)
            // If removing the key empties the accumulator, the new element alone becomes the
            // context with no combined node.
            if (removed === EmptyContext) element else {
                // make sure interceptor is always last in the context
                val interceptor = removed[InterceptorKey]
                // With no interceptor, the element is simply appended on the right.
                if (interceptor == null) CombinedContext(removed, element) else {
                    val left = removed.minusKey(InterceptorKey)
                    // The interceptor is pulled out and re-added after the element, e.g. [A, I] +
                    // B gives [A, B, I]; if only the interceptor existed, [I] + B gives [B, I].
                    if (left === EmptyContext) CombinedContext(element, interceptor) else
                        CombinedContext(CombinedContext(left, element), interceptor)
                }
            }
        }

    /**
     * Returns a context containing elements from this context, but without an element with
     * the specified [key].
     */
    public fun minusKey(key: Key<*>): CoroutineContext

    /**
     * Key for the elements of [CoroutineContext]. [E] is a type of element with this key.
     */
    public interface Key<E : Element>

    /**
     * An element of the [CoroutineContext]. An element of the coroutine context is a singleton context by itself.
     */
    public interface Element : CoroutineContext {
        /**
         * A key of this coroutine context element.
         */
        public val key: Key<*>

        /**
         * A single element answers only its own key; any other key yields null.
         */
        public override operator fun <E : Element> get(key: Key<E>): E? =
            @Suppress("UNCHECKED_CAST")
            if (this.key == key) this as E else null

        /**
         * Fold visits this one element exactly once.
         */
        public override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
            operation(initial, this)

        /**
         * Removing the element's own key yields EmptyContext, which plus treats as adding nothing.
         */
        public override fun minusKey(key: Key<*>): CoroutineContext =
            if (this.key == key) EmptyContext else this
    }
}
