/*
 * Resolves a Typeface for a dialog from either a font resource id or a theme attribute. Both paths
 * load through getFontSafely, which prints the stack trace of any load failure and returns null
 * instead of throwing.
 */
package unnamed

import androidx.core.content.res.ResourcesCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.utils.MDUtil

import android.content.Context
import android.graphics.Typeface

/**
 * 根据字体资源 id 或主题属性获取字体,两者须设置其一
 */
fun MaterialDialog.font(res: Int? = null, attr: Int? = null): Typeface? {
    MDUtil.assertOneSet("font", attr, res)
    if (res != null) {
        return getFontSafely(context, res)
    }
    requireNotNull(attr)
    val array = context.theme.obtainStyledAttributes(intArrayOf(attr))
    try {
        val resourceId = array.getResourceId(0, 0)
        // A theme without this attribute gives resource id 0, so null is returned without
        // attempting a load.
        return if (resourceId != 0) getFontSafely(context, resourceId) else null
    } finally {
        array.recycle()
    }
}

/**
 * 加载字体,失败时返回 null
 */
fun getFontSafely(context: Context, res: Int): Typeface? {
    return try {
        ResourcesCompat.getFont(context, res)
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}
