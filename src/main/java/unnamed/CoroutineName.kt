/*
 * Coroutine context element looked up by its companion KEY. Its equality and hash depend only on
 * name.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class CoroutineName protected constructor() : AbstractContextElement(CoroutineName.KEY) {
    companion object KEY : CoroutineContext.Key<CoroutineName>

    /**
     * [CoroutineName] key instance.
     */

    /**
     * Coroutine name.
     */
    val name: String? = null

    override fun toString() = "CoroutineName($name)"
    override fun equals(other: Any?): Boolean {
        return this === other ||
                other is CoroutineName &&
                name == other.name
    }
    /**
     * The nullable hashCode extension returns 0 for a null name, which agrees with equals.
     */
    override fun hashCode() = name.hashCode()

}
