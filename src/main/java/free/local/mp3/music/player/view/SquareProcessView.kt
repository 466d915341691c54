/*
 * Draws progress as a rounded-rectangle border that grows along its outline as currentProgress
 * goes up, with 100 meaning the full outline. Stroke width and colour start from defaults and can
 * be overridden by the SquareProcessView attributes before the paint is built. On the first draw a
 * diagonal gradient sized to the view is set as the paint's shader, and from then on it supplies
 * the stroke's colours in place of strokeColor. Setting currentProgress redraws the view.
 */
package free.local.mp3.music.player.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import free.local.mp3.music.player.R
import android.util.TypedValue
import com.blankj.utilcode.util.SizeUtils

class SquareProcessView(context: Context, attrs: AttributeSet?) :
    View(context, attrs) {

    // 前景画笔
    private lateinit var processPaint: Paint

    // 进度条线宽
    private var strokeWidth: Float

    // 进度颜色
    private var strokeColor: Int

    /**
     * Used as pixels in both x and y directions, with no dp conversion.
     */
    private var cornerRadius: Float = 20F

    // 进度
    var currentProgress: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    // 渐变色
    private var gradient: LinearGradient? = null

    // 渐变色
    private val gradientColors =
        intArrayOf(Color.parseColor("#88D3CE"), Color.parseColor("#6E45E2"))

    init {
        strokeWidth = SizeUtils.applyDimension(5f, TypedValue.COMPLEX_UNIT_DIP)
        strokeColor = Color.RED
        // 获取自定义属性
        loadAttributes(attrs)
    }

    /**
     * 加载View相关属性，如线宽、颜色等
     *
     * @param attrs AttributeSet
     */
    private fun loadAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareProcessView)
        strokeWidth =
            typedArray.getDimension(R.styleable.SquareProcessView_progressStrokeWidth, strokeWidth)
        strokeColor = typedArray.getColor(R.styleable.SquareProcessView_progressColor, strokeColor)
        initPaint() //必须在取得自定义属性之后再初始化画笔，才能取得自定义的值
        typedArray.recycle()   //注意回收
    }

    /**
     * 加载创建画笔
     */
    private fun createProcessPaint() {
        processPaint = Paint()
        processPaint.setColor(strokeColor)
        processPaint.setStrokeWidth(strokeWidth)
        processPaint.setStyle(Paint.Style.STROKE)
    }

    /**
     * 加载创建画笔 内部调用
     */
    private fun initPaint() {
        createProcessPaint()
    }

    /**
     * 绘制控件
     *
     * @param canvas Canvas
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Built once from the size at the first draw. A later resize keeps the first gradient's
        // end points.
        if (gradient == null) {
            gradient = LinearGradient(
                0F,
                0F,
                width.toFloat(),
                height.toFloat(),
                gradientColors,
                null,
                Shader.TileMode.CLAMP
            )
            processPaint.setShader(gradient)
        }
        // 绘制进度条
        drawProgress(canvas, currentProgress)
    }

    /**
     * 绘制进度条
     *
     * @param canvas Canvas
     */
    private fun drawProgress(canvas: Canvas, progress: Int) {
        //圆角矩形路径
        val path = Path()
        // Insetting by half the stroke keeps the stroke inside the view. With a stroke of 10 px
        // and a 200 by 100 view, the rectangle is 5,5 to 195,95.
        val space = strokeWidth / 2
        val rect = RectF(
            0f + space, 0f + space,
            canvas.width.toFloat() - space, canvas.height.toFloat() - space
        )
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        val pathMeasure = PathMeasure(path, false)
        val dest = Path()
        // Segment length is the outline length times progress/100. For an outline of 560 and
        // progress 25 it is 140, and progress 0 gives an empty path, so nothing is drawn.
        pathMeasure.getSegment(0f, pathMeasure.length * progress / 100, dest, true)
        //按进度画圆角矩形边框
        canvas.drawPath(dest, processPaint)
    }

}
