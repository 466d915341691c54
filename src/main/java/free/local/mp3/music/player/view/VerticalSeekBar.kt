/*
 * Draws a vertical slider and turns vertical drags into an integer value that is reported to a
 * listener. On every pass, onDraw recomputes the track length (lineHeight) and the horizontal
 * center (lineMarginLeft) from the view size. It then paints optional ticks, an optional title,
 * the filled and unfilled track, a tinted thumb and, while a touch is held, a bubble showing the
 * value. onTouchEvent maps y through the lineHeight left by the last draw. progress and
 * circleSelected are the state shared between touch handling and drawing, and each change posts a
 * redraw.
 */
package free.local.mp3.music.player.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import free.local.mp3.music.player.R
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import androidx.core.graphics.drawable.DrawableCompat
import unnamed.LogUtil
import unnamed.SkinManager

/**
 * A vertical slider: progress fills from the track bottom (min) toward the top (max), and drags
 * are reported through changeListener.
 */
class VerticalSeekBar : View {
    /**
     * These are converted to pixels once at construction and serve as defaults for the tick widths
     * and track margins below.
     */
    val dp10 = SizeUtils.dp2px(10f).toFloat()
    val dp20 = SizeUtils.dp2px(20f).toFloat()
    val dp30 = SizeUtils.dp2px(30f).toFloat()
    val dp40 = SizeUtils.dp2px(40f).toFloat()

    /*最小值*/
    var min: Int = 0
    /*最大值*/
    var max: Int = 0
    /*当前进度*/
    var progress: Int = 0
        set(value) {
            // The setter only stores the value: it neither clamps to min..max nor redraws. Only
            // onTouchEvent clamps and posts an invalidate.
            field = value
        }
    /*刻度细线宽度（单位：像素）*/
    var minDividerWidth: Float = dp20
    /*刻度粗线宽度（单位：像素）*/
    var maxDividerWidth: Float = dp40
    /*刻度线距离左侧距离（单位：像素）*/
    var lineMarginLeft: Float = maxDividerWidth / 2
    /*刻度线距离底部距离（单位：像素）*/
    val lineMarginBottom: Int = dp40.toInt()
    /*刻度线距离顶部距离（单位：像素）*/
    val lineMarginTop: Int = dp20.toInt()
    /*线高度（单位：像素）*/
    var lineHeight: Int = 0
    /*刻度之间间隔*/
    var interval: Int = 2
    /*刻度盘圆球半径（单位：像素）*/
    val circleRadius: Int = SizeUtils.dp2px(8f).toInt()
    /*圆球是否选中*/
    var circleSelected: Boolean = false
    /*是否显示分割线*/
    var dividerEnable: Boolean = false
    /*进度改变监听器*/
    var changeListener: OnProgressChangedListener? = null
    /**
     * When non-null, the title is drawn centered in the bottom margin under the track.
     */
    var title: String? = null
    /**
     * Passed back unchanged as the id argument of every listener call.
     */
    var changeID: String? = null

    /**
     * One Paint is shared by every drawing step, so color, stroke width and text size carry over
     * from earlier steps and earlier draws unless they are reset.
     */
    val mPaint = Paint()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * These three overrides only log; all geometry is computed in onDraw.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        LogUtil.log("onSizeChanged", "高度 measuredHeight:$measuredHeight height:$height h:$h")
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        LogUtil.log("onLayout", "高度measuredHeight:$measuredHeight height:$height")
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        LogUtil.log(
                "测量",
                "宽度：${MeasureSpec.getSize(widthMeasureSpec)} 高度：${MeasureSpec.getSize(heightMeasureSpec)}"
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // DOWN only selects the thumb, which highlights it and shows the bubble. Progress
                // is unchanged, so a tap without movement keeps the value.
                circleSelected = true
                postInvalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                // Measured from the track top, as onDraw draws it.
                val y = event.y - lineMarginTop
                // The track top maps to max and lineHeight down maps to min; with min 0, max 100,
                // lineHeight 400 and y 100 this gives 75. lineHeight is only set in onDraw.
                val newValue = max - (y / lineHeight * (max - min)).toInt()
                // The check compares the unclamped value. Dragging past an end keeps producing new
                // raw values (110, then 115 for max 100), so the listener can fire again with the
                // same clamped max.
                if (progress != newValue) {
                    progress = newValue
                    // With min 0 and max 100, a raw value of 110 is stored as 100 and -5 is stored
                    // as 0.
                    if (progress > max) {
                        progress = max
                    } else if (progress < min) {
                        progress = min
                    }
                    LogUtil.log("ACTION_MOVE", "$y $lineHeight $progress")
                    // The listener is called during the touch event, before the redraw, with
                    // changeID and the clamped value.
                    if (changeListener != null) {
                        changeListener!!.onProgressChanged(changeID, progress)
                    }
                    postInvalidate()
                }
            }
            MotionEvent.ACTION_UP -> {
                circleSelected = false
                postInvalidate()
            }
        }
        // Returning true for every action, DOWN included, keeps the rest of the gesture (MOVE, UP)
        // coming to this view.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        LogUtil.log("onDraw", "高度measuredHeight:$measuredHeight height:$height")
        // At density 1, a height of 500 gives 500 - 40 - 20 = 440 pixels of track.
        lineHeight = height - lineMarginBottom - lineMarginTop
        // The track is centered, but never closer to the left edge than half the long tick. A
        // width of 100 with a long tick of 40 gives max(20, 50) = 50.
        lineMarginLeft = Math.max(maxDividerWidth.toInt() / 2, width / 2).toFloat()
        // Fraction of the range that is filled; progress 25 of 0..100 gives 0.25.
        val percent = (progress - min) * 1.0f / (max - min)
        LogUtil.log("DragVerticalProgressBar", "$lineHeight")
        // 显示刻度
        if (dividerEnable) {
            mPaint.color = Color.GRAY
            // With min 0, max 100 and interval 2 this gives 50 slots; the loop draws the 49 inner
            // ticks and skips both ends.
            val count = (max - min) / interval
            for (i in 0 until count - 1) {
                // y is measured upward from the track bottom, so tick i+1 sits at (i+1)/count of
                // the track. The draw calls below subtract it from the bottom edge at lineHeight +
                // lineMarginTop.
                val y = lineHeight * 1.0f / count * (i + 1)
                // Ticks whose index is a multiple of interval (0, 2, 4 … for interval 2) get the
                // long width.
                if (i % interval != 0) {
                    canvas.drawLine(
                            lineMarginLeft - minDividerWidth / 2,
                            lineHeight.toFloat() + lineMarginTop - y,
                            lineMarginLeft + minDividerWidth / 2,
                            lineHeight.toFloat() + lineMarginTop - y,
                            mPaint
                    )
                } else {
                    canvas.drawLine(
                            lineMarginLeft - maxDividerWidth / 2,
                            lineHeight.toFloat() + lineMarginTop - y,
                            lineMarginLeft + maxDividerWidth / 2,
                            lineHeight.toFloat() + lineMarginTop - y,
                            mPaint
                    )
                }
            }

        }
        // 画文本
        val title = this.title
        if (title != null) {
            mPaint.color = SkinManager.instance.getColor(R.color.color_main, context)
            val titleFontSize = SizeUtils.sp2px(12f).toFloat()
            mPaint.textSize = titleFontSize
            var titleTextWidth = mPaint.measureText(title)
            // ascent is negative and descent positive, so this is twice the gap between the
            // baseline and the glyphs' vertical middle. Adding half of it to a center y puts the
            // text's middle on that y.
            val fontHeight = Math.abs(mPaint.ascent() + mPaint.descent())
            // The title is centered horizontally on the track and vertically on the middle of the
            // bottom margin, height - lineMarginBottom / 2 (integer halving).
            canvas.drawText(
                    title,
                    lineMarginLeft - titleTextWidth / 2,
                    height.toFloat() - lineMarginBottom / 2 + fontHeight / 2,
                    mPaint
            )
        }
        // Pixel length of the filled part; 440 * 0.25 = 110.
        val lineProgressHeight = lineHeight * percent
        // 画线
        mPaint.color = SkinManager.instance.getColor(R.color.color_progress_seekbar, context)
        mPaint.strokeWidth = SizeUtils.dp2px(4f).toFloat()
        // The filled part runs from the track bottom up by lineProgressHeight in the 4dp stroke.
        // The 3dp segment after it covers the rest, up to lineMarginTop.
        canvas.drawLine(
                lineMarginLeft,
                (height.toFloat() - lineMarginBottom),
                lineMarginLeft,
                (height.toFloat() - lineMarginBottom - lineProgressHeight),
                mPaint
        )
        mPaint.strokeWidth = SizeUtils.dp2px(3f).toFloat()
        mPaint.color = SkinManager.instance.getColor(R.color.color_second, context)
        canvas.drawLine(
                lineMarginLeft,
                (height.toFloat() - lineMarginBottom - lineProgressHeight),
                lineMarginLeft,
                lineMarginTop.toFloat(),
                mPaint
        )

        // 画圆
        val circleDrawable =
            DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.vector_seekbar_thumb)!!).mutate()
        // mutate() keeps the tint on this copy from reaching other users of the same drawable.
        // While the thumb is selected, the highlight tint below replaces the normal one.
        DrawableCompat.setTint(
                circleDrawable,
                SkinManager.instance.getColor(R.color.color_progress_seekbar, context)
        )

        if (circleSelected) {
            DrawableCompat.setTint(
                    circleDrawable,
                    ContextCompat.getColor(context, R.color.color_highlight)
            )
        }

        // 获取Drawable的bitmap
        val circleBitmap = Bitmap.createBitmap(
                circleDrawable.intrinsicWidth,
                circleDrawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
        )
        // The thumb is rendered at its intrinsic size into a new bitmap on every draw.
        val circleCanvas = Canvas(circleBitmap)
        circleDrawable.setBounds(0, 0, circleCanvas.width, circleCanvas.height)
        circleDrawable.draw(circleCanvas)

        // dst centers the bitmap on the point (lineMarginLeft, track bottom - lineProgressHeight),
        // so the thumb follows the filled length.
        val src = Rect(0, 0, circleBitmap.width, circleBitmap.height)
        val dst = Rect(
                (lineMarginLeft - circleBitmap.width / 2).toInt(),
                (height - lineMarginBottom - lineProgressHeight - circleBitmap.height / 2).toInt(),
                (lineMarginLeft + circleBitmap.width / 2).toInt(),
                (height - lineMarginBottom - lineProgressHeight + circleBitmap.height / 2).toInt()
        )

        canvas.drawBitmap(circleBitmap, src, dst, mPaint)
        // The bubble is drawn only while a touch is held. Its bottom edge sits on the top of the
        // thumb.
        if (circleSelected) {
            val popDrawable =
                DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.vector_dialog)!!).mutate()

            val popBitmap = Bitmap.createBitmap(
                    popDrawable.intrinsicWidth,
                    popDrawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
            )
            val popCanvas = Canvas(popBitmap)
            popDrawable.setBounds(0, 0, popCanvas.width, popCanvas.height)
            popDrawable.draw(popCanvas)

            val popSrc = Rect(0, 0, popBitmap.width, popBitmap.height)
            val popDst = Rect(
                    (lineMarginLeft - popBitmap.width / 2).toInt(),
                    (height - lineMarginBottom - lineProgressHeight - circleBitmap.height / 2 - popBitmap.height).toInt(),
                    (lineMarginLeft + popBitmap.width / 2).toInt(),
                    (height - lineMarginBottom - lineProgressHeight - circleBitmap.height / 2).toInt()
            )

            canvas.drawBitmap(popBitmap, popSrc, popDst, mPaint)
            // The value text is centered on the track, and its middle is placed 4dp above the top
            // of the thumb, inside the bubble.
            val textSize = SizeUtils.sp2px(12f).toFloat()
            mPaint.textSize = textSize
            var textWidth = mPaint.measureText("${progress}")
            val fontHeight = Math.abs(mPaint.ascent() + mPaint.descent())
            canvas.drawText(
                    "${progress}",
                    lineMarginLeft - textWidth / 2,
                    (height - lineMarginBottom - (lineProgressHeight) - circleBitmap.height / 2) - fontHeight / 2 - SizeUtils.dp2px(
                            4f
                    ).toFloat() ,
                    mPaint
            )
        }
        super.onDraw(canvas)
    }

    /**
     * As a fun interface it can be assigned from a Kotlin lambda taking (id, progress).
     */
    fun interface OnProgressChangedListener {
        fun onProgressChanged(id: String?, progress: Int)
    }
}
