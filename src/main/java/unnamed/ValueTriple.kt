/*
 * Serializable immutable triple whose toString prints as (first, second, third).
 */
package unnamed

import java.io.Serializable

data class ValueTriple<out A, out B, out C>(val first: A, val second: B, val third: C) :
    Serializable {
    override fun toString(): String = "($first, $second, $third)"
}
