/*
 * Lets a ViewGroup's children be looped over with for-in or as a Sequence, reading childCount and
 * each index live.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

operator fun ViewGroup.iterator() = object : MutableIterator<View> {
	var index = 0
	override fun hasNext() = index < childCount
	override fun next() = getChildAt(index++) ?: throw IndexOutOfBoundsException()
	// Steps index back so that the next call returns the child that shifts into the removed slot.
	override fun remove() { removeViewAt(--index) }
}

fun ViewGroup.children() = object : Sequence<View> {
	override fun iterator(): Iterator<View> = this@children.iterator()
}
