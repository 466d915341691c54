package unnamed

import android.view.View

/** Shows the view, fading it in. */
fun View.fadeIn() {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(300)
}

/** Fades the view out, then hides it. */
fun View.fadeOut() {
    animate().alpha(0f).setDuration(300).withEndAction { visibility = View.GONE }
}
