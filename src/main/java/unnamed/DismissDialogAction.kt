package unnamed

/**
 * Stateless button action that only dismisses the dialog it is given.
 */
object DismissDialogAction : (we) -> Unit {

    private fun we.dismissDialog() {
        this.dismiss()
    }

    override fun invoke(dialog: we) {
        dialog.dismissDialog()
    }
}
