package unnamed

import android.view.View
import android.widget.CheckBox

import androidx.annotation.StringRes

import com.afollestad.materialdialogs.R

/** The [CheckBox] prompt view. */
fun we.getCheckBoxPrompt(): CheckBox =
    e().buttonsLayout?.checkBoxPrompt ?: throw IllegalStateException(
      "The dialog does not have an attached buttons layout."
    )

/**
 * Shows the quick prompt [CheckBox] in the dialog's buttons layout.
 *
 * @param textRes Optional string resource to use as the [CheckBox] label.
 * @param text Optional literal string to use for the [CheckBox] label. This overrides textRes.
 * @param isCheckedDefault Optional indicator denoting if the checkbox is checked by default.
 * @param onToggled Optional callback to invoke when the checkbox is toggled.
 */
fun we.checkBoxPrompt(
  @StringRes textRes: Int = 0,
  text: String? = null,
  isCheckedDefault: Boolean = false,
  onToggled: ((Boolean) -> Unit)?
): we {
  tf.a("checkBoxPrompt", text, textRes)
  // Without a buttons layout the call does nothing and returns this dialog, whereas
  // getCheckBoxPrompt throws.
  val checkbox = e().buttonsLayout?.checkBoxPrompt
  if (checkbox != null) {
      checkbox.visibility = View.VISIBLE
      // A non-null text wins over textRes.
      checkbox.text = text ?: tf.a(this, textRes)
      checkbox.isChecked = isCheckedDefault
      // onToggled may be null; toggles are then ignored.
      checkbox.setOnCheckedChangeListener { _, isChecked ->
        onToggled?.invoke(isChecked)
      }
      tf.a(checkbox, f(), R.attr.md_color_content)
      b()?.let(checkbox::setTypeface)
      // The attributes destructure in order: widget color as checked, unchecked color as
      // unchecked.
      pf.a(this, intArrayOf(R.attr.md_color_widget, R.attr.md_color_widget_unchecked))
          .let { (checkedColor, uncheckedColor) ->
            q8.a(checkbox, tf.a(f(), uncheckedColor, checkedColor))
          }
  }
  return this
}
