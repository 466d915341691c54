// Stand-in for the debug switch of an outside library that App turns on in test mode (the
// library is not in the tree and not known): it only keeps the value.
package unnamed

object DebugConfig {
    @JvmStatic
    var enabled = false
}
