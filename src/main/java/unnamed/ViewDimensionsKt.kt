/*
 * Converts dp to pixels with the view's display density; 10 dp at density 2 gives 20f.
 */
package unnamed

import android.util.TypedValue
import android.view.View

fun View.dp(value: Int): Float {
    val metrics = resources.displayMetrics
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), metrics)
}
