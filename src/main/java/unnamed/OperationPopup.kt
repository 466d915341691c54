/*
 * Builds a bottom-anchored popup whose header views and list are created in onCreateContentView
 * and then filled by init and show. The adapter is bound to that list; setOnItemChildClickListener
 * wraps the caller's listener so the popup closes first, and updateOperations swaps the rows.
 */
package unnamed

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import free.local.mp3.music.player.main.pop.adapter.OperationPopAdapter
import razerdp.basepopup.BasePopupWindow

/**
 * The operations popup of a song or folder: its cover, title and subtitle over the list of
 * operations (OperationPopAdapter). The caller's child-click listener gets the tapped operation.
 */
class OperationPopup(activity: Activity, operations: ArrayList<OperationItem>) : BasePopupWindow(activity) {
    val adapter = OperationPopAdapter(operations)
    private lateinit var cover: ImageView
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var list: RecyclerView

    /**
     * init reads list, which only onCreateContentView assigns, so the content view must already
     * exist when this block runs; otherwise the lateinit access throws.
     */
    init {
        setPopupGravity(Gravity.BOTTOM)
        list.layoutManager = LinearLayoutManager(activity)
        adapter.bindToRecyclerView(list)
    }

    override fun onCreateContentView(): View {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        val header = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // These paddings and the 120 x 120 cover size are raw pixels.
            setPadding(24, 24, 24, 24)
        }
        cover = ImageView(context)
        header.addView(cover, LinearLayout.LayoutParams(120, 120))
        val texts = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(24, 0, 0, 0) }
        title = TextView(context).apply { textSize = 16f; maxLines = 1 }
        subtitle = TextView(context).apply { maxLines = 1 }
        texts.addView(title)
        texts.addView(subtitle)
        header.addView(texts)
        root.addView(header)
        list = RecyclerView(context)
        root.addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        return root
    }

    fun setOnItemChildClickListener(listener: BaseQuickAdapter.OnItemChildClickListener) {
        // Replaces any listener set earlier; the popup is dismissed before the caller's listener
        // runs, so that listener sees it already closed.
        adapter.setOnItemChildClickListener { a, view, position ->
            dismiss()
            listener.onItemChildClick(a, view, position)
        }
    }

    /** Replaces the operations shown. */
    fun updateOperations(operations: List<OperationItem>) {
        // Copies into a new ArrayList so the adapter does not hold the caller's list.
        adapter.setNewData(ArrayList(operations))
    }

    fun show(coverDrawable: Drawable?, titleText: String, subtitleText: String) {
        // The header is filled before showPopupWindow, so the popup never appears with the
        // previous item's cover or text; a null drawable clears the cover.
        cover.setImageDrawable(coverDrawable)
        title.text = titleText
        subtitle.text = subtitleText
        showPopupWindow()
    }
}
