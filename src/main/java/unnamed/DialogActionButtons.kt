/*
 * Decides whether a dialog's action-button layout should be shown: only when it exists and has at
 * least one visible button or a visible checkbox prompt.
 */
package unnamed

import android.view.View

import com.afollestad.materialdialogs.internal.button.DialogActionButtonLayout

object DialogActionButtons {

    @JvmStatic
    fun shouldBeVisible(layout: DialogActionButtonLayout?): Boolean {
        if (layout == null) {
            return false
        }
        return layout.visibleButtons.isNotEmpty() || layout.checkBoxPrompt.visibility == View.VISIBLE
    }
}
