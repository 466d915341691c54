/*
 * Always-inactive Incomplete over a NodeList; toString uses the list only when DEBUG.
 */
package unnamed

internal class ScopeWrapper(override val list: NodeList) : Incomplete {
    override val isActive: Boolean
        get() = false

    override fun toString(): String =
        if (DEBUG) list.getString("New") else super.toString()
}
