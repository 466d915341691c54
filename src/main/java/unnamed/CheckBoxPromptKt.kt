package unnamed

import android.view.View
import android.widget.CheckBox

import androidx.annotation.StringRes

import com.afollestad.materialdialogs.R
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.utils.MDUtil
import androidx.core.widget.CompoundButtonCompat

/** The [CheckBox] prompt view. */
fun MaterialDialog.getCheckBoxPrompt(): CheckBox =
    view.buttonsLayout?.checkBoxPrompt ?: throw IllegalStateException(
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
fun MaterialDialog.checkBoxPrompt(
  @StringRes textRes: Int = 0,
  text: String? = null,
  isCheckedDefault: Boolean = false,
  onToggled: ((Boolean) -> Unit)?
): MaterialDialog {
  MDUtil.assertOneSet("checkBoxPrompt", text, textRes)
  // Without a buttons layout the call does nothing and returns this dialog, whereas
  // getCheckBoxPrompt throws.
  val checkbox = view.buttonsLayout?.checkBoxPrompt
  if (checkbox != null) {
      checkbox.visibility = View.VISIBLE
      // A non-null text wins over textRes.
      checkbox.text = text ?: MDUtil.resolveString(this, textRes)
      checkbox.isChecked = isCheckedDefault
      // onToggled may be null; toggles are then ignored.
      checkbox.setOnCheckedChangeListener { _, isChecked ->
        onToggled?.invoke(isChecked)
      }
      with(MDUtil) { checkbox.maybeSetTextColor(windowContext, R.attr.md_color_content) }
      bodyFont?.let(checkbox::setTypeface)
      // The attributes destructure in order: widget color as checked, unchecked color as
      // unchecked.
      resolveColors(intArrayOf(R.attr.md_color_widget, R.attr.md_color_widget_unchecked))
          .let { (checkedColor, uncheckedColor) ->
            CompoundButtonCompat.setButtonTintList(checkbox, MDUtil.createColorSelector(windowContext, uncheckedColor, checkedColor))
          }
  }
  return this
}

/** The update dialog's name for [checkBoxPrompt]: [checkBoxPrompt] here is whether the box starts ticked. */
fun MaterialDialog.showCheckBoxPrompt(
  @StringRes textRes: Int = 0,
  text: String? = null,
  checkBoxPrompt: Boolean = false,
  onToggled: ((Boolean) -> Unit)?
): MaterialDialog = this.checkBoxPrompt(textRes, text, checkBoxPrompt, onToggled)
