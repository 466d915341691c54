package unnamed

import android.graphics.Color

public fun we.resolveColor(textColorAttr: Int? = null, textColorRes: Int? = null, alternateTypeface: (() -> Int?)? = null): Int {
    return tf.a(f(), textColorAttr, textColorRes, alternateTypeface)
}

internal fun we.resolveColors(attrs: IntArray, fallback: ((Int) -> Int)? = null): IntArray {
    return tf.a(f(), attrs, fallback)
}

/**
 * alphaPercent is a fraction of 255, e.g. 0.5 gives 127. The receiver's own alpha is discarded.
 */
public fun Int.withAlpha(alphaPercent: Float) : Int {
    return Color.argb((255 * alphaPercent).toInt(), Color.red(this), Color.green(this), Color.blue(this))
}
