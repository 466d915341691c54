/*
 * Declares a callable, property-typed mapping from T to R with its builder.
 */
package unnamed

import kotlin.reflect.KProperty

interface Converter<T, out R> : KProperty<R>, (T) -> R {
    val builder: Builder<T, R>

    fun get(source: T): R

    interface Builder<in T, out R> : KProperty.Getter<R>, (T) -> R
}
