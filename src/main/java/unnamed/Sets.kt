/*
 * Returns an immutable one-element set from Collections.singleton.
 */
package unnamed

import java.util.Collections

public fun <T> singletonSet(element: T): Set<T> = Collections.singleton(element)
