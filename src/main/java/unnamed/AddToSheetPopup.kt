/*
 * A bottom popup listing the user's sheets, newest first, read from SheetRepository once when the
 * popup is built. create leaves the building to OperationPopups.createSheetPopup with the songs to
 * add; this class itself never reads the songs.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import free.local.mp3.music.player.R
import free.local.mp3.music.player.main.pop.adapter.SheetPopAdapter
import free.local.mp3.music.player.modle.SongInfo
import razerdp.basepopup.BasePopupWindow

/**
 * The sheet picker: the user's sheets, newest first, over SheetPopAdapter; the caller's child-click
 * listener gets the tapped row.
 */
class AddToSheetPopup(context: Context) : BasePopupWindow(context) {
    /**
     * Read once at construction, so sheets added while the popup is open do not appear. As a field
     * initialiser it runs before init, so the adapter exists when init binds it.
     */
    val adapter = SheetPopAdapter(SheetRepository.getLatestSheetsFirst().toMutableList<MultiItemEntity>())

    init {
        setPopupGravity(Gravity.BOTTOM)
        findViewById<RecyclerView>(R.id.sheet_pop_list).let {
            it.layoutManager = LinearLayoutManager(context)
            adapter.bindToRecyclerView(it)
        }
    }

    override fun onCreateContentView(): View = createPopupById(R.layout.popup_sheet_list)

    /**
     * Callers get row taps through this, since the adapter decides what a tapped row means.
     */
    fun setOnItemChildClickListener(listener: BaseQuickAdapter.OnItemChildClickListener) =
        adapter.setOnItemChildClickListener(listener)

    fun show() = showPopupWindow()

    companion object {
        fun create(context: Context, songs: List<SongInfo>): AddToSheetPopup =
            OperationPopups.createSheetPopup(context, songs)
    }
}
