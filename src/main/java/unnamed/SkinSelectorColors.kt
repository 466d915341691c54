package unnamed

import android.content.Context
import android.content.res.ColorStateList
import skin.support.content.res.SkinCompatResources

/**
 * Colour selectors of downloaded skins. A skin zip holds no XML, so a colour named "<x>_selector" is
 * built from the skin's item colours "<x>_selected" (checked/selected/pressed) and "<x>_normal".
 */
object SkinSelectorColors {
    fun getColorStateList(context: Context, resId: Int): ColorStateList? {
        val res = context.resources
        val base = res.getResourceEntryName(resId).substringBefore("_selector")
        val pkg = context.packageName
        val selected = res.getIdentifier("${base}_selected", "color", pkg)
        val normal = res.getIdentifier("${base}_normal", "color", pkg)
        if (selected == 0 || normal == 0) return null
        // The item colours are skinned one by one; the selector itself is never asked for again.
        val on = SkinCompatResources.getColor(context, selected)
        val off = SkinCompatResources.getColor(context, normal)
        return ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf()
            ),
            intArrayOf(on, on, on, off)
        )
    }
}
