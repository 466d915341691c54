/*
 * Draws an upward chevron whose apex climbs from the bottom of the view to the top every 2
 * seconds, repeating without end. A ValueAnimator drives startY and redraws on each frame. It
 * starts in init, is cancelled on detach and starts again on attach. The stroke is red until
 * applySkin switches it to the skin's accent colour.
 */
package free.local.mp3.music.player.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import free.local.mp3.music.player.R
import android.util.TypedValue
import com.blankj.utilcode.util.SizeUtils
import unnamed.fromInt
import skin.support.widget.SkinCompatSupportable
import unnamed.SkinManager

class SlideView(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet),
    SkinCompatSupportable {

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var length = fromInt(20)
    /**
     * Each arm spans side pixels across and side pixels up, with side equal to twice the square
     * root of length; a length of 16 would give 8. It is computed once at construction, so a later
     * change to length does not move the arms.
     */
    var side = 2 * Math.pow(length.toDouble(), 0.5).toFloat()
    /** Cancelled when the view leaves its window and started again when it comes back. */
    private val slideAnimator: ValueAnimator

    init {
        paint.style = Paint.Style.STROKE
        paint.color = Color.RED
        paint.strokeWidth = SizeUtils.applyDimension(2F, TypedValue.COMPLEX_UNIT_DIP)

        slideAnimator = ValueAnimator.ofFloat(0f, 1f).also { animator ->
            animator.repeatCount = ValueAnimator.INFINITE
            animator.addUpdateListener {
                // The value runs 0 to 1, so startY goes from height to 0. With height 200 and
                // value 0.25, startY is 150.
                startY = height * (1 - (it.animatedValue as Float))
                invalidate()
            }
        }.also {
            it.duration = 2000L
            it.start()
        }
    }

    var startY: Float = 0f

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The animator is usually already running from init, so this start applies only after a
        // detach has cancelled it.
        if (!slideAnimator.isStarted) slideAnimator.start()
    }

    override fun onDetachedFromWindow() {
        slideAnimator.cancel()
        super.onDetachedFromWindow()
    }

    override fun applySkin() {
        paint.color = SkinManager.getColor(R.color.colorAccent, context)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {

        // The two lines meet at (width/2, startY - side), so the apex sits side pixels above
        // startY, and each arm ends side pixels left or right of centre at startY.
        canvas.drawLine(
            width / 2 - side,
            startY,
            width / 2F,
            startY - side,
            paint
        )
        canvas.drawLine(
            width / 2F,
            startY - side,
            width / 2F + side,
            startY,
            paint
        )
        super.onDraw(canvas)
    }

}
