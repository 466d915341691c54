package unnamed

import com.blankj.utilcode.util.SizeUtils

/**
 * Treats value as dp and returns the pixel count from SizeUtils.
 */
fun fromInt(value: Int): Int {
    return SizeUtils.dp2px(value.toFloat())
}
