// Stands in for kotlinx.coroutines.NodeList (internal in kotlinx-coroutines): the list of a job's
// completion nodes, with the one member the copies call (ScopeWrapper prints it).
package unnamed

class NodeList : Incomplete {
    private val nodes = mutableListOf<Any>()
    override val isActive: Boolean get() = true
    override val list: NodeList get() = this

    fun getString(state: String): String = "List{$state}" + nodes.joinToString(prefix = "[", postfix = "]")
}
