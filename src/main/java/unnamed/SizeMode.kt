/*
 * Two sizing choices: match the parent or wrap the content.
 */
package unnamed

enum class SizeMode {
    MATCH_PARENT,
    WRAP_CONTENT
}
