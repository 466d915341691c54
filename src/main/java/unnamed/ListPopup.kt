/*
 * Shows strings in a RecyclerView inside a focusable PopupWindow under the anchor, and returns the
 * window so the caller can close it.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import free.local.mp3.music.player.main.pop.adapter.EnvirPopAdapter

/** A drop-down list under an anchor; a tap on a row reports its position and closes the list. */
class ListPopup(private val context: Context) {
    fun show(anchor: View, items: List<String>, onSelected: (Int) -> Unit): PopupWindow {
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        // An anchor not yet laid out has width 0, so the list then sizes to its content.
        val window = PopupWindow(list, anchor.width.takeIf { it > 0 } ?: ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val adapter = EnvirPopAdapter(items.toMutableList())
        // Dismisses before calling onSelected, so the callback may open another popup.
        adapter.setOnItemChildClickListener { _, _, position ->
            window.dismiss()
            onSelected(position)
        }
        list.adapter = adapter
        window.showAsDropDown(anchor)
        return window
    }
}
