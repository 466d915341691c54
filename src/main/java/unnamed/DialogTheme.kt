package unnamed

import com.afollestad.materialdialogs.DialogBehavior
import com.afollestad.materialdialogs.utils.MDUtil

import android.content.Context

/**
 * resolve receives true for a dark theme and false for a light one.
 */
fun resolveTheme(context: Context, dialogBehavior: DialogBehavior): Int =
        dialogBehavior.getThemeRes(!isLightTheme(context))

// A dark primary text color means the theme is light.
fun isLightTheme(context: Context): Boolean =
        with(MDUtil) { MDUtil.resolveColor(context, attr = android.R.attr.textColorPrimary).isColorDark() }
