/*
 * Draws three vertical bars, like a level meter, whose heights are fractions of the view height.
 * The bars take the skin's accent colour, which applySkin re-reads after a skin change.
 * setBarRatios updates all three ratios and redraws; the y1 to y3 properties read and write the
 * same fields one at a time.
 */
package free.local.mp3.music.player.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import free.local.mp3.music.player.R
import android.util.TypedValue
import com.blankj.utilcode.util.SizeUtils
import skin.support.widget.SkinCompatSupportable
import unnamed.SkinManager

class PlayingImgView(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet),
    SkinCompatSupportable {

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var barRatio1 = 0.5F
    private var barRatio2 = 0.8F
    private var barRatio3 = 0.3F

    init {
        paint.style = Paint.Style.STROKE
        paint.color = SkinManager.getColor(R.color.colorAccent, context)
        paint.strokeWidth = SizeUtils.applyDimension(2F, TypedValue.COMPLEX_UNIT_DIP)
    }

    fun setBarRatios(ratio1: Float, ratio2: Float, ratio3: Float) {
        barRatio1 = ratio1
        barRatio2 = ratio2
        barRatio3 = ratio3
        invalidate()
    }

    override fun applySkin() {
        paint.color = SkinManager.getColor(R.color.colorAccent, context)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {

        // Bars sit at 1/6, 3/6 and 5/6 of the width and rise from 10 px above the bottom by height
        // times their ratio. With height 100 and ratio 0.5 a bar spans y 90 to 40; a ratio above
        // 0.9 reaches past the top.
        canvas.drawLine(width / 6F, height - 10F, width / 6F, height - 10 - height * barRatio1, paint)
        canvas.drawLine(width / 6F * 3, height - 10F, width / 6F * 3, height - 10 - height * barRatio2, paint)
        canvas.drawLine(width / 6F * 5, height - 10F, width / 6F * 5, height - 10 - height * barRatio3, paint)
    }

    /**
     * Unlike setBarRatios, these setters don't call invalidate, so a change appears on the next
     * redraw.
     */
    var y1 : Float
    set(value) {barRatio1 = value}
    get() = barRatio1

    var y2 : Float
        set(value) {barRatio2 = value}
        get() = barRatio2

    var y3 : Float
        set(value) {barRatio3 = value}
        get() = barRatio3
}
