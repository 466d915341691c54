/*
 * Draws an orange arc clockwise from twelve o'clock that covers progress percent of a full circle.
 */
package free.local.mp3.music.player.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring around the play button showing progress in percent, 0 to 100. */
class CircleProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var progress: Int = 0
        set(value) {
            // Out-of-range values are clamped, e.g. 150 → 100 and -5 → 0; invalidate redraws the
            // view.
            field = value.coerceIn(0, 100)
            invalidate()
        }

    /**
     * 3dp in pixels, e.g. 6 px at density 2.
     */
    private val stroke = 3f * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        color = Color.parseColor("#FF7043")
    }
    private val oval = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The oval is inset by half the stroke so the stroke is not cut off at the view's edges.
        oval.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        // Example: progress 25 → 360 * 25 / 100 = 90° sweep, a quarter ring.
        canvas.drawArc(oval, -90f, 360f * progress / 100, false, paint)
    }
}
