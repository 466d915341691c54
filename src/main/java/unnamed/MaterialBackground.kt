package unnamed

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.afollestad.materialdialogs.MaterialDialog

object MaterialBackground {
    /** The pressed-state background of a row in dialog: the theme's selectable item background. */
    fun create(dialog: MaterialDialog): Drawable {
        val a = dialog.windowContext.obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground))
        val d = a.getDrawable(0)
        a.recycle()
        return d ?: ColorDrawable(0)
    }
}
