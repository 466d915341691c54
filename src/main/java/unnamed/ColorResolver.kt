/*
 * Thin wrappers that forward colour, dimension and string lookups to material-dialogs' MDUtil
 * through the dialog's window context or a given context, plus a helper that rebuilds a colour int
 * with a new alpha.
 */
package unnamed

import android.content.Context
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.utils.MDUtil

import android.graphics.Color

/**
 * Parameters are declared attribute first, but MDUtil receives the resource first and the
 * attribute second.
 */
public fun MaterialDialog.resolveColor(textColorAttr: Int? = null, textColorRes: Int? = null, alternateTypeface: (() -> Int)? = null): Int {
    return MDUtil.resolveColor(windowContext, textColorRes, textColorAttr, alternateTypeface)
}

internal fun MaterialDialog.resolveColors(attrs: IntArray, fallback: ((Int) -> Int)? = null): IntArray {
    return MDUtil.resolveColors(windowContext, attrs, fallback)
}

/**
 * Alpha is 255 times the fraction, truncated, with red, green and blue kept; for example 0.5 gives
 * 127.5, which becomes alpha 127.
 */
public fun Int.withAlpha(alphaPercent: Float) : Int {
    return Color.argb((255 * alphaPercent).toInt(), Color.red(this), Color.green(this), Color.blue(this))
}

/** The material-dialogs helpers the colour chooser and dialog message call, by these names. */
object ColorResolver {
    fun resolveColor(context: Context, res: Int? = null, attr: Int? = null): Int = MDUtil.resolveColor(context, res, attr)
    /**
     * Light is simply the negation of MDUtil's isColorDark, so a colour is light exactly when it
     * is not dark.
     */
    fun isLightColor(color: Int): Boolean = with(MDUtil) { !color.isColorDark() }
    fun resolveDimension(view: View, res: Int): Int = with(MDUtil) { view.dimenPx(res) }
    fun resolve(dialog: MaterialDialog, res: Int?, html: Boolean = false): CharSequence? = MDUtil.resolveString(dialog, res, html = html)
}
