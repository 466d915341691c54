package unnamed

import com.blankj.utilcode.util.SizeUtils

/**
 * Converts dp and sp to pixels on the device's density.
 */
object DensityUtils {
    fun dp2px(dp: Float): Int = SizeUtils.dp2px(dp)

    fun dpToPx(dp: Float): Int = SizeUtils.dp2px(dp)

    fun dp(dp: Float): Float = SizeUtils.applyDimension(dp, android.util.TypedValue.COMPLEX_UNIT_DIP)

    fun spToPx(sp: Float): Int = SizeUtils.sp2px(sp)
}
