/*
 * Renders a laid-out view into a new bitmap of the view's size.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.core.view.ViewCompat

object ViewBitmaps {
    fun drawToBitmap(view: View, config: Bitmap.Config = Bitmap.Config.ARGB_8888): Bitmap {
        // An unlaid view has width and height 0, which createBitmap cannot use.
        if (!ViewCompat.isLaidOut(view)) throw IllegalStateException("View needs to be laid out before calling drawToBitmap()")

        val bitmap = Bitmap.createBitmap(view.width, view.height, config)
        val canvas = Canvas(bitmap)
        // Shifting by the scroll offsets puts the visible area, not the content origin, at the
        // bitmap's top left.
        canvas.translate(-view.scrollX.toFloat(), -view.scrollY.toFloat())
        view.draw(canvas)
        return bitmap
    }
}
