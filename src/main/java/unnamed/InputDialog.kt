/*
 * Builds AlertDialogs around an EditText, and for showEdit an optional cover ImageView above it.
 * Both show methods replace the OK button's listener after the dialog is shown, so OK closes it
 * only when the trimmed text is non-empty and the callback returns true; dialog keeps the last
 * dialog shown.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.bumptech.glide.Glide
import java.io.File
import androidx.appcompat.app.AlertDialog
import free.local.mp3.music.player.R

/** A one-line text dialog; the callback gets the text and returns true to close the dialog. */
class InputDialog(private val activity: Activity) {
    /**
     * Replaced on each show call and still set after that dialog closes.
     */
    var dialog: AlertDialog? = null

    fun show(text: String?, hint: String?, onSure: (String) -> Boolean) {
        val input = EditText(activity).apply {
            setText(text)
            setHint(hint)
            setSingleLine()
            selectAll()
        }
        val shown = AlertDialog.Builder(activity)
            .setTitle(R.string.edit)
            .setView(input)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(android.R.string.ok, null)
            .show()
        // getButton returns the button only once the dialog is shown, so this must follow show();
        // without it the null listener given above would dismiss on every tap.
        shown.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val name = input.text.toString().trim()
            if (name.isNotEmpty() && onSure(name)) {
                shown.dismiss()
            }
        }
        dialog = shown
    }

    /** A new sheet: its name and an optional cover; a tap on the cover calls pickCover. */
    fun showCreate(onSure: (String) -> Boolean, pickCover: (ImageView) -> Unit, onDismiss: () -> Unit) =
        showEdit(null, null, onSure, true, pickCover, onDismiss, R.drawable.default_cover, R.string.new_sheet)

    /** Edits a name and, when showCover, a cover (the file at cover, else defaultCover). */
    fun showEdit(text: String?, cover: String?, onSure: (String) -> Boolean, showCover: Boolean,
                 pickCover: (ImageView) -> Unit, onDismiss: () -> Unit, @DrawableRes defaultCover: Int,
                 @StringRes title: Int = R.string.edit) {
        val coverView = ImageView(activity).apply {
            visibility = if (showCover) View.VISIBLE else View.GONE
            // A null path or a file that no longer exists falls back to defaultCover; showCreate
            // passes null, so it shows R.drawable.default_cover.
            if (cover != null && File(cover).exists()) Glide.with(activity).load(cover).into(this)
            else setImageResource(defaultCover)
            setOnClickListener { pickCover(this) }
        }
        val input = EditText(activity).apply {
            setText(text)
            setSingleLine()
        }
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // The 160 x 160 size is in pixels, so the cover's shown size varies with screen
            // density.
            addView(coverView, LinearLayout.LayoutParams(160, 160))
            addView(input)
        }
        // The dismiss listener set here runs onDismiss on every close: Cancel, back and a
        // successful OK alike.
        val shown = AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(content)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { onDismiss() }
            .show()
        shown.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val name = input.text.toString().trim()
            if (name.isNotEmpty() && onSure(name)) {
                shown.dismiss()
            }
        }
        dialog = shown
    }
}
