/*
 * Checks that each MaterialDialogColorAdapter passed in has a selected color, callable with
 * varargs or as a function on an array.
 */
package unnamed

import free.local.mp3.music.player.material.MaterialDialogColorAdapter

/**
 * Tells whether every given adapter has a selection.
 */
internal object ColorSelectionValidator : (Array<MaterialDialogColorAdapter>) -> Boolean {
    fun `allSelected`(vararg adapter: MaterialDialogColorAdapter): Boolean {
        for (i in adapter.indices)
            // Stops at the first adapter without a color; no adapters gives true.
            if (adapter[i].getSelectedColor() == null) return false
        return true
    }

    override fun invoke(p1: Array<MaterialDialogColorAdapter>): Boolean {
        return allSelected(*p1)
    }
}
