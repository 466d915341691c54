/*
 * Immutable holder for one boolean enabled value.
 */
package unnamed

class EnabledFlag(val enabled: Boolean)
