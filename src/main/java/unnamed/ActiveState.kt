/*
 * Singleton not-completed state that prints itself as "Active".
 */
package unnamed

object ActiveState : NotCompleted {
    override fun toString(): String = "Active"
}
