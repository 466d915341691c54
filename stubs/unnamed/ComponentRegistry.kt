// Stand-in for the component registry of an outside library that App installs its default
// component into at start-up (the library is not in the tree and not known): it keeps the
// installed components.
package unnamed

open class DefaultComponent

object ComponentRegistry {
    private val installed = ArrayList<DefaultComponent>()

    fun install(component: DefaultComponent) {
        installed.add(component)
    }

    fun installed(): List<DefaultComponent> = installed
}
