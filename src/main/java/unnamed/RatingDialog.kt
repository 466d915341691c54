/*
 * Builds a white popup with a hint line above a row of five tappable star glyphs. The caller
 * registers a listener with setOnRatingListener and then opens the popup with showPopup.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import free.local.mp3.music.player.R
import razerdp.basepopup.BasePopupWindow

/** Five stars; a tap on star n closes the dialog and hands n (1..5) to the listener. */
class RatingDialog(context: Context) : BasePopupWindow(context) {
    /**
     * Stays null until setOnRatingListener is called, so a tap made before then only dismisses the
     * popup.
     */
    private var onRating: ((Int) -> Unit)? = null

    fun setOnRatingListener(listener: (Int) -> Unit) {
        onRating = listener
    }

    fun showPopup() = showPopupWindow()

    override fun onCreateContentView(): View {
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(0xFFFFFFFF.toInt())
            // Padding values are in pixels, not dp, so the spacing varies with screen density.
            setPadding(40, 40, 40, 40)
        }
        column.addView(TextView(context).apply { setText(R.string.score_hint); gravity = Gravity.CENTER })
        val stars = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        // Each click lambda captures its own n, so the third star passes 3.
        for (n in 1..5) {
            stars.addView(TextView(context).apply {
                text = "\u2605"
                textSize = 32f
                setTextColor(0xFFFFB300.toInt())
                setPadding(12, 12, 12, 12)
                setOnClickListener {
                    // Dismissal is requested before the listener runs, so the listener can open
                    // another window without this popup still being shown.
                    dismiss()
                    onRating?.invoke(n)
                }
            })
        }
        column.addView(stars)
        return column
    }
}
