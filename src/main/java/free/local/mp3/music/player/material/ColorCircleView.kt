/*
 * Draws a round color swatch with an outline inside a square view whose side comes from the width
 * spec. Setting color or border updates the matching Paint and invalidates, so the next onDraw
 * uses the new value. A color of 0 draws an icon drawable in place of the fill. The icon is loaded
 * lazily and dropped on detach. The outline is drawn in both cases.
 */
package free.local.mp3.music.player.material

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import free.local.mp3.music.player.R
import androidx.core.content.ContextCompat
import unnamed.ColorResolver

class ColorCircleView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val borderPaint = Paint()
    private val fillPaint = Paint()
    private var icon: Drawable? = null

    var color: Int = Color.BLACK
        set(value) {
            field = value
            fillPaint.setColor(value)
            invalidate()
        }

    var border: Int = Color.DKGRAY
        set(value) {
            field = value
            borderPaint.setColor(value)
            invalidate()
        }

    /**
     * Declared before the init block, so it is already resolved when init sets the stroke width;
     * properties initialize in declaration order.
     */
    private val borderWidth = ColorResolver.resolveDimension(this, R.dimen.color_circle_border_width)

    init {
        setWillNotDraw(false)
        //边框
        borderPaint.apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            // These Paint colors hold until color or border is assigned, because the property
            // initial values never pass through the setters.
            color = Color.BLACK
            strokeWidth = borderWidth.toFloat()
        }
        //填充
        fillPaint.apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = Color.DKGRAY
        }
    }

    /**
     * Dropping the drawable here is harmless, since onDraw reloads it if the view is drawn again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        icon = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (color == 0) {
            if (icon == null) {
                icon = ContextCompat.getDrawable(context, R.drawable.ic_alert_close)
            }
            icon?.setBounds(0, 0, measuredWidth, measuredHeight)
            icon?.draw(canvas)
        } else {
            // Radius is half the width minus borderWidth. For example, width 48 and border 2 give
            // center (24, 24) and radius 22. The stroke is centred on that radius, so the outline
            // stays inside the view.
            canvas.drawCircle(
                measuredWidth.toFloat() / 2f,
                measuredHeight.toFloat() / 2f,
                measuredWidth.toFloat() / 2f - borderWidth,
                fillPaint
            )
        }
        canvas.drawCircle(
            measuredWidth.toFloat() / 2f,
            measuredHeight.toFloat() / 2f,
            measuredWidth.toFloat() / 2f - borderWidth,
            borderPaint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Square view: the height follows the width spec
        super.onMeasure(widthMeasureSpec,widthMeasureSpec)
    }
}
