/*
 * Returns the DrawableCompat-wrapped drawable tinted with color; use the returned value.
 */
package unnamed

import androidx.core.graphics.drawable.DrawableCompat

import android.graphics.drawable.Drawable

fun Drawable.tintDrawable(color: Int): Drawable {
    val drawable = DrawableCompat.wrap(this)
    DrawableCompat.setTint(drawable, color)
    return drawable
}
