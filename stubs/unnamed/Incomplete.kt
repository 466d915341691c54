// Stands in for kotlinx.coroutines.Incomplete (internal in kotlinx-coroutines): a job state that is
// not final yet, for the copies EmptyState, ScopeWrapper, StateHolder and JobNode.
package unnamed

interface Incomplete {
    val isActive: Boolean
    val list: NodeList?
}
