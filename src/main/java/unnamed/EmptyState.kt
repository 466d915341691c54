/*
 * An Incomplete state with no node list whose only data is the active flag, printed as
 * Empty{Active} or Empty{New}.
 */
package unnamed

internal class EmptyState(@JvmField val active: Boolean) : Incomplete {
    override val isActive: Boolean get() = active
    override val list:NodeList? get() = null
    override fun toString(): String = "Empty{${
        active.let {
            
            if (it) "Active" 
            
            else "New"
            
        }
    
    }}"
    
    
}
