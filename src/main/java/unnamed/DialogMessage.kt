/*
 * Sets a dialog's message view from either literal text or a string resource, and can parse the
 * message as HTML.
 */
package unnamed

import android.text.Html
import android.widget.TextView

import androidx.annotation.StringRes
import com.afollestad.materialdialogs.MaterialDialog

class DialogMessage(private val dialog: MaterialDialog, private val messageView: TextView) {

    var useHtml: Boolean = false

    fun setMessage(@StringRes resId: Int?, text: CharSequence?) {
        // Non-null text wins and is parsed as HTML when useHtml is on; otherwise resId is resolved
        // through ColorResolver with the same flag.
        messageView.text = text.toHtmlIfNeeded(useHtml) ?: ColorResolver.resolve(dialog, resId, html = useHtml)
    }

    fun CharSequence?.toHtmlIfNeeded(useHtml: Boolean): CharSequence? {
        return when {
            this == null -> null
            useHtml -> Html.fromHtml(this.toString())
            else -> this
        }
    }

}
