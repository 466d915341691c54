/*
 * Small view helpers: toggle visibility, decode a bitmap from a file with a resource fallback,
 * fill a toast layout's text, and provide no-op text watcher lambdas and an eager select.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.Editable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import free.local.mp3.music.player.R
import free.local.mp3.music.player.app.App

fun View.setVisibleOrGone(visible: Boolean) {
    // GONE, not INVISIBLE, so a hidden view takes no layout space.
    visibility = if (visible) View.VISIBLE else View.GONE
}

object ViewUtils {
    fun decodeBitmap(path: String?, resId: Int): Bitmap {
        val opts = BitmapFactory.Options()
        // RGB_565 uses 2 bytes per pixel: a 100x100 image takes 20000 bytes instead of 40000 with
        // ARGB_8888.
        opts.inPreferredConfig = Bitmap.Config.RGB_565
        var bitmap: Bitmap? = BitmapFactory.decodeFile(path, opts)
        // If the file can't be decoded, the resource resId is decoded instead; the !! below throws
        // if that also fails.
        if (bitmap == null) {
            val resources = App.instance.resources
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.RGB_565
            bitmap = BitmapFactory.decodeResource(resources, resId, options)
        }
        return bitmap!!
    }

    fun showToast(@StringRes messageId: Int? = null, message: String? = null, alternate: Boolean = false) {
        // alternate picks the custom toast view over the default one; both come from layout_toast.
        val toastText = (if (alternate) ToastHelper.customView(R.layout.layout_toast) else ToastHelper.defaultView(R.layout.layout_toast))
            .findViewById<TextView>(R.id.tvToast)
        // messageId wins over message; with neither, the text is empty.
        toastText.text =
            when {
                messageId != null -> App.instance.getString(messageId)
                message != null -> message
                else -> ""
            }
        ToastHelper.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, 0, 0)
    }

    /**
     * No-op lambdas for callers that need only some watcher slots.
     */
    val EmptyEditableWatcher: (editable: Editable) -> Unit = {}

    val EmptyTextWatcher: (text: CharSequence, start: Int, before: Int, count: Int) -> Unit = { _, _, _, _ -> }

    val EmptyBeforeTextWatcher: (text: CharSequence, start: Int, count: Int, after: Int) -> Unit =
        { _, _, _, _ -> }

}

/**
 * Both branches are evaluated before the call, unlike a plain if.
 */
fun <R> select(condition: Boolean, ifTrue: R, ifFalse: R): R = if (!condition) ifFalse else ifTrue
