package unnamed

import android.content.Context

/**
 * resolve receives true for a dark theme and false for a light one.
 */
fun resolveTheme(context: Context, dialogBehavior: DialogBehavior): Int =
        dialogBehavior.resolve(!isLightTheme(context))

// A dark primary text color means the theme is light.
fun isLightTheme(context: Context): Boolean =
        ColorUtil.isColorDark(ColorUtil.resolveColor(context, attr = android.R.attr.textColorPrimary))
