/*
 * Turns a MaterialDialog into a two-part color picker: a horizontal strip of first colors above a
 * five-column grid, each with its own MaterialDialogColorAdapter. A click stores the position in
 * the clicked adapter, redraws that list and enables the positive button once both adapters report
 * a selected color. When a callback is given, the positive button starts disabled and, on press,
 * hands both selected colors to the callback. The custom view must be set first, because every
 * later view lookup reads from it.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.chad.library.adapter.base.BaseQuickAdapter
import free.local.mp3.music.player.R
import free.local.mp3.music.player.material.MaterialDialogColorAdapter
import com.afollestad.materialdialogs.MaterialDialog

/** Sets up the dialog as a color chooser: a horizontal row of [firstColors] and a five-column grid of [colors]. */
fun MaterialDialog.colorChooserNew(
    colors: IntArray,
    firstColors: IntArray,
    name: String,
    preselectColorMain: Int,
    preselectColorSub: Int,
    onColorChooser: ((MaterialDialog, primaryColor: Int, accentColor: Int) -> Unit)?
): MaterialDialog {
    this.customView(R.layout.dialog_color_chooser_2)

    val titleBase = getCustomView().findViewById<RecyclerView>(R.id.titleBase)
    val listBase = getCustomView().findViewById<RecyclerView>(R.id.listBase)

    // Each raw color int is wrapped as a HeaderItem so the adapter can tell color entries apart in
    // its click handler.
    val adaptersMain = firstColors.map(::HeaderItem).toMutableList().let { MaterialDialogColorAdapter(this, it) }
        .apply { setSelectedPosition(preselectColorSub) }
    val adaptersSub = colors.map(::HeaderItem).toMutableList().let { MaterialDialogColorAdapter(this, it) }
        .apply { setSelectedPosition(preselectColorMain) }

    // One handler shape serves both lists; the captured adapter is the list that was clicked.
    listOf(adaptersMain, adaptersSub).forEach { adapter ->
        adapter.setOnItemClickListener { view: BaseQuickAdapter<*, *>, _: View, position: Int ->
            when (view.data[position]) {
                is HeaderItem -> {
                    adapter.setSelectedPosition(position)
                    // Clicks only ever enable the button; nothing here disables it again.
                    if (ColorSelectionValidator.allSelected(adaptersMain, adaptersSub)) setActionButtonEnabled(
                        WhichButton.POSITIVE,
                        true
                    )
                    // A full refresh redraws the old and the new selected item.
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    titleBase.adapter = adaptersMain
    titleBase.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

    listBase.layoutManager = GridLayoutManager(context, 5)
    listBase.adapter = adaptersSub

    getCustomView().findViewById<TextView>(R.id.title_main)
        .apply { text = name }

    with(this) {
        if (onColorChooser != null) {
            // Disabled first, then enabled right away if the preselected positions already yield a
            // color in both lists.
            setActionButtonEnabled(WhichButton.POSITIVE, false)
            if (ColorSelectionValidator.allSelected(adaptersMain, adaptersSub)) {
                setActionButtonEnabled(WhichButton.POSITIVE, true)
            }
            positiveButton() {
                val colorOne = adaptersMain.getSelectedColor()
                val colorTwo = adaptersSub.getSelectedColor()
                // A press with either selection missing does nothing.
                if (colorOne != null && colorTwo != null) {
                    onColorChooser?.invoke(this, colorOne, colorTwo)
                }
            }
        }
    }

    return this
}
