package unnamed

import android.content.Context
import androidx.annotation.StringRes
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems

/**
 * A list of scan choices: each option carries a minimum length in seconds that its callback
 * receives; the cancel option closes the list.
 */
class ScanOptionsDialog(private val context: Context) {
    private val labels = ArrayList<String>()
    private val actions = ArrayList<() -> Unit>()

    /** One entry per minimum length; the label's resource names the length. */
    fun addOption(@StringRes label: Int, onSelected: (Int) -> Unit) {
        labels.add(context.getString(label))
        actions.add { onSelected(MIN_LENGTH) }
    }

    fun addCancelOption(@StringRes label: Int, onCancel: () -> Unit) {
        labels.add(context.getString(label))
        actions.add(onCancel)
    }

    fun show(): MaterialDialog = MaterialDialog(context).show {
        listItems(items = labels) { _, index, _ -> actions[index]() }
    }

    companion object {
        /** Seconds: scan_min_length_1 skips files shorter than 1 minute. */
        const val MIN_LENGTH = 60
    }
}
