/*
 * Keeps one SimpleDateFormat per thread, so instances are never shared across threads.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Locale

object DateFormats {

    private val formatCache = ThreadLocal<SimpleDateFormat>()

    fun getFormat(pattern: String): SimpleDateFormat {
        var format = formatCache.get()
        if (null == format) {
            format = SimpleDateFormat(pattern, Locale.getDefault())
            formatCache.set(format)
        } else {
            // The cached instance is re-patterned on each call, so an earlier returned format
            // changes too.
            format.applyPattern(pattern)
        }
        return format
    }

}
