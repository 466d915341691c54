/*
 * A mutable holder of three nullable update strings, each defaulting to null.
 */
package unnamed

data class AppChangeUpdate(
    var update_force: String? = null,
    var update_packageName: String? = null,
    var update_version: String? = null
)
