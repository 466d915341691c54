/*
 * Lets the user select many songs of one folder at once, then favorite them, add them to a sheet,
 * or remove them. The folder arrives as a Serializable intent extra in initViews. initData builds
 * the adapter, and afterInit loads the folder's songs from MusicCache, so afterInit needs initData
 * to have run first. The adapter's selectedSongs list is the shared state: row taps and the
 * select-all header change it, and after each change the header checkbox, the six action views and
 * the list are updated to match it. Deleting asks for confirmation first, then reloads the list
 * with an empty selection.
 */
package free.local.mp3.music.player.main

import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import free.local.mp3.music.player.R
import free.local.mp3.music.player.base.BaseActivity
import free.local.mp3.music.player.main.adapter.EditManyAdapter
import free.local.mp3.music.player.modle.Sheet
import free.local.mp3.music.player.modle.SongInfo
import free.local.mp3.music.player.play.PlayControlManager
import unnamed.AnalyticsEvents
import com.blankj.utilcode.util.SizeUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import unnamed.Folder
import unnamed.LogUtil
import unnamed.MusicCache
import unnamed.SheetRepository
import unnamed.AddToSheetPopup
import unnamed.SkinManager
import unnamed.notNullValue
import unnamed.ViewUtils

class EditManyActivity : BaseActivity() {

    /**
     * Stays null when the intent has no folder extra, and afterInit then loads nothing.
     */
    var folder: Folder?= null
    /**
     * Copied from folder.sheetId in initViews and 0 when there is no folder; the 775 delete branch
     * uses it to look up the sheet.
     */
    var sheetId:Int = 0
    lateinit var editManyAdapter: EditManyAdapter

    override fun getLayoutId(): Int = R.layout.activity_edit_many

    override fun afterInit() {
        super.afterInit()
        folder?.let {
            editManyAdapter.setNewData(MusicCache.querySongs(it))
            // Selection is cleared and the actions are disabled whenever the list is replaced, so
            // nothing stays selected that is not in the new data.
            editManyAdapter.selectedSongs.clear()
            setButtonsEnabled(false)
        }
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.add_all).setOnClickListener {
            showSheetPicker(editManyAdapter.selectedSongs)
        }

        // Each label forwards to its icon's listener through performClick, so each action has a
        // single handler; the delete and like labels do the same.
        findViewById<TextView>(R.id.add_all_txt).setOnClickListener {
            findViewById<ImageView>(R.id.add_all)?.performClick()
        }

        findViewById<TextView>(R.id.header_complete).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.delete_all).setOnClickListener {
            // The callback gets true when files should also be deleted. Which store loses the
            // songs depends on folder.type; any unlisted type removes them from MusicCache and
            // passes a copy to addListToPlay with true.
            showConfirmDialog { deleteFiles ->
                when (folder?.type) {
                    777 -> MusicCache.removeFavorites(editManyAdapter.selectedSongs)
                    776 -> MusicCache.updateRecentPlay(editManyAdapter.selectedSongs, true)
                    775 -> {
                        // This runs only when the folder's sheetId is not 0, but the sheet is
                        // matched against the activity's sheetId field, and firstOrNull yields
                        // null when no sheet matches.
                        if(folder?.sheetId != 0)
                            SheetRepository.instance.updateSheetSongs(
                                    SheetRepository.instance.sheets.notNullValue().firstOrNull {
                                        it.sheetId == sheetId
                                    },
                                    editManyAdapter.selectedSongs, true)
                    }
                    else -> {
                        MusicCache.deleteSongs(editManyAdapter.selectedSongs)
                        PlayControlManager.instance.addListToPlay(editManyAdapter.selectedSongs.toMutableList(),true)
                    }
                }
                LogUtil.log("物理删除",deleteFiles.toString())
                // When deleteFiles is true, the files are also deleted through PlayControlManager, later
                // on a worker thread: it gets a copy, as the clear further down empties the selection.
                if(deleteFiles)
                    PlayControlManager.instance.addToPlayAndDeleteFiles(editManyAdapter.selectedSongs.toMutableList())

                // The selection is emptied after every branch, so the header is unchecked, the
                // actions are disabled and the list is read again; folder!! throws if no folder
                // was passed.
                editManyAdapter.selectedSongs.clear()
                findViewById<CheckBox>(R.id.header_choose_check).isChecked = false
                setButtonsEnabled(false)
                editManyAdapter.setNewData( MusicCache.querySongs(folder!!))
            }
        }

        findViewById<TextView>(R.id.delete_all_txt).setOnClickListener {
            findViewById<ImageView>(R.id.delete_all)?.performClick()
        }

        findViewById<ConstraintLayout>(R.id.header_choose).setOnClickListener {
            AnalyticsEvents.BatchEvents.ifEnabled()?.reportSelectAll()
             val checkBox: CheckBox = findViewById(R.id.header_choose_check)
            // Acts as a toggle. With 5 rows and 5 selected it clears the selection; with 3 of 5
            // selected it replaces the selection with all 5 rows. On an empty list 0 equals 0, so
            // it only clears.
            if (editManyAdapter.selectedSongs.size == editManyAdapter.data.size) {
                editManyAdapter.selectedSongs.clear()
                checkBox.isChecked = false
            } else {
                editManyAdapter.selectedSongs.clear()
                editManyAdapter.selectedSongs.addAll(editManyAdapter.data)
                checkBox.isChecked = true
            }
            setButtonsEnabled(!editManyAdapter.selectedSongs.isEmpty())
            // A full rebind so every row's checkbox shows the new selection.
            editManyAdapter.notifyDataSetChanged()
        }
        findViewById<ImageView>(R.id.like_all).setOnClickListener {
            // Works on the live selection, and unlike delete it keeps the selection afterwards.
            MusicCache.addFavorites(editManyAdapter.selectedSongs)
            AnalyticsEvents.BatchEvents.ifEnabled()?.reportBatchFavorite()
            ViewUtils.showToast(R.string.add_favourite_success)
        }

        findViewById<TextView>(R.id.like_all_txt).setOnClickListener {
            findViewById<ImageView>(R.id.like_all)?.performClick()
        }
    }

    override fun initData() {
        setupAdapter()
    }

    override fun initViews() {
        val folder = intent?.getSerializableExtra("folder") as Folder?

        if (folder != null) {
            this.folder = folder
            this.sheetId = this.folder?.sheetId ?: 0
        }
    }

    fun setupAdapter() {
        this.editManyAdapter = EditManyAdapter()
        editManyAdapter.bindToRecyclerView(findViewById(R.id.edit_list))
        findViewById<RecyclerView>(R.id.edit_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.edit_list).adapter = editManyAdapter
        val footer = LayoutInflater.from(this)
                .inflate(R.layout.empty_item, findViewById(R.id.edit_list), false)
        // Adds 65 dp of empty space after the last row.
        footer.setLayoutParams(footer.layoutParams.apply {
            this.height =  SizeUtils.dp2px(65f)
        })
        editManyAdapter.addFooterView(footer)
        // Tapping a row's root or its checkbox toggles that song in selectedSongs. For example,
        // with 4 rows and 3 selected, tapping the fourth makes the sizes equal and checks the
        // header; tapping it again unchecks it.
        editManyAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.item_stm_root, R.id.item_stm_checkbox -> {
                    val entity = adapter.data[position] as SongInfo
                    val className = this@EditManyActivity.localClassName
                    if (this.editManyAdapter.selectedSongs.contains(entity)) {
                        LogUtil.log(className, "取消选中")
                        this.editManyAdapter.selectedSongs.remove(entity)
                    } else {
                        LogUtil.log(className, "选中")
                        this.editManyAdapter.selectedSongs.add(entity)
                    }

                    findViewById<CheckBox>(R.id.header_choose_check).isChecked = this@EditManyActivity.editManyAdapter.selectedSongs.size == this@EditManyActivity.editManyAdapter.data.size
                    setButtonsEnabled(!this@EditManyActivity.editManyAdapter.selectedSongs.isEmpty())
                    this@EditManyActivity.editManyAdapter.notifyDataSetChanged()
                }
                else -> {
                }
            }
        }
    }

    override fun onResume() {
        SkinManager.instance.restoreBackground()
        super.onResume()
    }

    /**
     * Enables or disables all three actions together with their labels. It is called with false on
     * load and after a delete, and after each toggle with whether the selection is non-empty.
     */
    private fun setButtonsEnabled(enabled: Boolean) {
        listOf(
                findViewById<ImageView>(R.id.like_all),
                findViewById<TextView>(R.id.like_all_txt),
                findViewById<ImageView>(R.id.add_all),
                findViewById<TextView>(R.id.add_all_txt),
                findViewById<ImageView>(R.id.delete_all),
                findViewById<TextView>(R.id.delete_all_txt)
        ).forEach { it.isEnabled = enabled }
    }

    /**
     * Cancel only dismisses the dialog, while Confirm passes the checkbox answer to callback.
     */
    private fun showConfirmDialog(callback:(Boolean) ->Unit) {
        QMUIDialog.CheckBoxMessageDialogBuilder(this)
                .apply {
                    setTitle(R.string.confirm_phy_delete)
                    setMessage(R.string.please_confirm_delete_set)
                    addAction(R.string.cancel, DismissListener)
                    addAction(R.string.confirm, ConfirmListener(callback, this))
                }.create(R.style.DialogTheme)
                .show()
    }

    private class ConfirmListener(private val callback:(Boolean) ->Unit, private val builder: QMUIDialog.CheckBoxMessageDialogBuilder): QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, which: Int) {
            // The checkbox answer counts only while the builder's text view is enabled; otherwise
            // callback gets true. The callback runs before the dismiss and before the success
            // toast, which shows whatever the callback did.
            callback(if( builder.getTextView()!!.isEnabled) builder.isChecked else true)
            dialog.dismiss()
            AnalyticsEvents.BatchEvents.ifEnabled()?.reportBatchDelete()
            ViewUtils.showToast(R.string.delete_success)
        }
    }

    /**
     * Has no state, so one object serves every dialog.
     */
    private object DismissListener: QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * songs is the adapter's selection list itself, and SheetPickListener keeps that same object,
     * so the sheet receives whatever is selected at the moment a sheet is picked.
     */
    fun showSheetPicker(songs: List<SongInfo>) {
        AnalyticsEvents.BatchEvents.ifEnabled()?.reportAddToPlaylist()
        val picker = AddToSheetPopup(this)
        val clickListener = SheetPickListener(songs, picker)
        picker.setOnItemChildClickListener(clickListener)
        picker.show()
    }

    private class SheetPickListener(private val songs: List<SongInfo>, private val picker: AddToSheetPopup): BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
            // position indexes the popup's sheet list; the songs are added to the picked sheet
            // before the popup closes.
            val clickedSheet  = adapter.data[position] as Sheet
            SheetRepository.instance.updateSheetSongs(clickedSheet, songs)
            picker.dismiss()
            ViewUtils.showToast(R.string.add_sheet_success)
        }
    }
}
