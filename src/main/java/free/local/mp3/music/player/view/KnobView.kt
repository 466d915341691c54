/*
 * Maps a touch's angle round the view's centre to a value from 0 to 1000 and draws a grey 270°
 * track with a blue arc for the current value. The touch path computes the value and calls
 * setRealShowProgress, then the listener, only when the value changed. Calling setRealShowProgress
 * from code clamps and redraws without notifying the listener.
 */
package free.local.mp3.music.player.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.min

/**
 * A rotary knob for a strength from 0 to 1000 (bass boost, virtualizer). Dragging round the centre
 * turns it over a 270° arc starting at the lower left; the listener gets every new value.
 */
class KnobView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {

    /** The value shown, 0..1000. */
    var realShowProgress: Int = 0
        private set

    private var valueChangeListener: ((Int) -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 12f }
    private val arc = RectF()

    fun setRealShowProgress(value: Int) {
        // Clamped to 0..1000 and redrawn.
        realShowProgress = value.coerceIn(0, MAX)
        invalidate()
    }

    fun setValueChangeListener(listener: (Int) -> Unit) {
        valueChangeListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Angle from the start of the arc (135° clockwise from 3 o'clock), 0..270.
                var angle = Math.toDegrees(atan2((event.y - height / 2f).toDouble(), (event.x - width / 2f).toDouble())) - START
                // Brings the angle into 0..360.
                while (angle < 0) angle += 360.0
                // The 90° gap at the bottom (270..360) snaps to the nearer end: past its middle,
                // 315, to 0, otherwise to 270. E.g. 300 → 270 (full) and 330 → 0.
                if (angle > SWEEP) angle = if (angle > (SWEEP + 360) / 2) 0.0 else SWEEP.toDouble()
                // Example: angle 135 → 135 / 270 * 1000 = 500.
                val value = (angle / SWEEP * MAX).toInt()
                if (value != realShowProgress) {
                    setRealShowProgress(value)
                    valueChangeListener?.invoke(realShowProgress)
                }
                return true
            }
        }
        // Every event is consumed, so the view keeps getting the rest of the gesture.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The radius stays a stroke width inside the smaller side, so the arc fits in the view.
        val radius = min(width, height) / 2f - paint.strokeWidth
        arc.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius)
        paint.color = Color.LTGRAY
        canvas.drawArc(arc, START, SWEEP, false, paint)
        paint.color = Color.rgb(0x1E, 0x88, 0xE5)
        // Example: value 500 → 270 * 500 / 1000 = 135° of blue.
        canvas.drawArc(arc, START, SWEEP * realShowProgress / MAX, false, paint)
    }

    companion object {
        const val MAX = 1000
        private const val START = 135f
        private const val SWEEP = 270f
    }
}
