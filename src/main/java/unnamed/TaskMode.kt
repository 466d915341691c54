/*
 * Two-value flag separating non-blocking tasks from tasks that may block.
 */
package unnamed

enum class TaskMode {
    NON_BLOCKING,
    PROBABLY_BLOCKING
}
