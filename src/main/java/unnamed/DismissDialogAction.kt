/*
 * Stateless function object that dismisses whatever MaterialDialog it is handed, for use as a
 * button callback.
 */
package unnamed

import com.afollestad.materialdialogs.MaterialDialog

object DismissDialogAction : (MaterialDialog) -> Unit {

    private fun MaterialDialog.dismissDialog() {
        this.dismiss()
    }

    override fun invoke(dialog: MaterialDialog) {
        dialog.dismissDialog()
    }
}
