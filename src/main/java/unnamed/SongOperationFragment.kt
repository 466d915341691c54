/*
 * Provides a base fragment that offers a popup of bulk actions for whatever folder is held in
 * target. initOperationPopup must run first: it creates the popup, installs one click listener
 * that dispatches on the tapped item's title, then calls buildOperations. buildOperations refills
 * the shared operations list from target's type code and pushes it to the popup. Each action
 * re-reads target and queries its songs from the cache on every tap. Subclasses supply applyEdit
 * for folder types whose edit is not a rename dialog, and the view cache is cleared when the view
 * is destroyed.
 */
package unnamed

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

import free.local.mp3.music.player.R
import free.local.mp3.music.player.modle.SongInfo
import free.local.mp3.music.player.play.PlayControlManager

import me.yokeyword.fragmentation.SupportFragment

abstract class SongOperationFragment : SupportFragment() {
    var viewCache: HashMap<Any, Any>? = null
    /**
     * Being lateinit, reading it before initOperationPopup throws, so buildOperations depends on
     * that call having run.
     */
    lateinit var operationPop: OperationPopup
    var target: Folder? = null
    val operations = ArrayList<OperationItem>()

    fun buildOperations() {
        val folder = target
        // With no target nothing is rebuilt, and the popup keeps its previous items.
        if (folder == null) return
        operations.clear()
        operations.add(OperationItem(getString(R.string.play_rightnow), R.drawable.operation_play))
        operations.add(OperationItem(getString(R.string.song_operation_add_to_playlist), R.drawable.operation_add_queue))
        // For example, type 772 gets play, queue, sheet, favorite and edit; 775 gets play, queue,
        // favorite, edit and delete; 777 gets only play, queue and sheet.
        if (folder.type == 776 || folder.type == 777 || folder.type == 4396 || folder.type in 771..774) {
            operations.add(OperationItem(getString(R.string.song_operation_add_to_my_sheet), R.drawable.operation_add_sheet))
        }
        if (folder.type != 777) {
            operations.add(OperationItem(getString(R.string.song_operation_add_to_favorite), R.drawable.folder_favorite))
        }
        if (listOf(
                772,
                773,
                774,
                775
            ).contains(
                folder.type
            )
        ) {
            operations.add(OperationItem(getString(R.string.edit), R.drawable.operation_edit))
        }
        if (folder.type == 775) {
            operations.add(OperationItem(getString(R.string.sheet_operation_delete), R.drawable.operation_delete))
        }
        operationPop.updateOperations(operations)
    }

    fun initOperationPopup() {
        operationPop = OperationPopup(activity!!, operations)
        operationPop.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                val folder = target!!
                val songs = MusicCache.querySongs(folder)
                // Dispatch compares the item title with localized strings, so the titles set in
                // buildOperations must match these getString calls exactly.
                val action = (adapter.data[position] as OperationItem).title

                when (action) {
                    getString(R.string.sheet_operation_delete) -> showSheetChooser()
                    getString(R.string.song_operation_add_to_my_sheet) -> {
                        // Each branch reports its analytics event only when ifEnabled returns
                        // non-null.
                        AnalyticsEvents.OptionsEvents.ifEnabled()?.reportAddToPlaylist()
                        OperationPopups.createSheetPopup(activity!!, songs).show()
                    }
                    getString(R.string.song_operation_add_to_playlist) -> {
                        AnalyticsEvents.OptionsEvents.ifEnabled()?.reportNext()
                        PlayControlManager.instance.addListToPlay(songs)
                        ViewUtils.showToast(R.string.sucess_add)
                    }
                    getString(R.string.song_operation_add_to_favorite) -> {
                        AnalyticsEvents.OptionsEvents.ifEnabled()?.reportFavorite()
                        MusicCache.addFavorites(songs)
                        ViewUtils.showToast(R.string.like_success)
                    }
                    getString(R.string.edit) -> {
                        AnalyticsEvents.OptionsEvents.ifEnabled()?.reportEdit()
                        // Types 773 and 775 go to the subclass's applyEdit with the first song, or
                        // null when the folder is empty; other types get a rename dialog prefilled
                        // with the folder title.
                        if (folder.type != 773 && folder.type != 775) {
                            InputDialog(activity!!).show(
                                folder.title,
                                null,
                                { newName ->
                                    when (target!!.type) {
                                        // Renaming applies only to 772, using the first song's
                                        // artist, and to 774, using its genres; other types still
                                        // show the toast without changing anything, and the
                                        // callback returns true.
                                        772 -> MusicCache.renameArtist(
                                            songs[0].artist,
                                            newName
                                        )
                                        774 -> MusicCache.renameGenre(
                                            songs[0].genres!!,
                                            newName
                                        )
                                        else -> {
                                        }
                                    }
                                    ViewUtils.showToast(R.string.success_edit)
                                    true
                                }
                            )
                        } else {
                            applyEdit(if (songs.isNotEmpty()) songs[0] else null, target!!)
                        }
                    }
                    // Plays the whole folder starting from its first song, and an empty folder
                    // does nothing.
                    getString(R.string.play_rightnow) -> if (songs.isNotEmpty()) {
                        PlayControlManager.instance.addListToPlay(
                            songs,
                            false,
                            songs[0].data
                        )
                    }
                }
            }
        })
        buildOperations()
    }

    abstract fun applyEdit(song: SongInfo?, folder: Folder?)

    fun showSheetChooser() {
        // Deletion is confirmed first, and cancel uses the shared companion listener, which only
        // dismisses.
        val builder = QMUIDialog.MessageDialogBuilder(activity)
        builder.setTitle(R.string.tip)
        builder.setMessage(R.string.deletemsg)
        builder.addAction(R.string.cancel, DismissListener)
        builder.addAction(0, R.string.sheet_operation_delete, 2, object : QMUIDialogAction.ActionListener {
            override fun onClick(dialog: QMUIDialog, which: Int) {
                val sheetList =
                    SheetRepository.instance.sheets.notNullValue().asIterable()
                // The sheet to delete is the first one whose sheetId equals target's id.
                val selectedSheet =
                    sheetList.firstOrNull { sheet -> target!!.id == sheet.sheetId }
                SheetRepository.instance.deleteSheet(selectedSheet!!)
                ViewUtils.showToast(R.string.delete_success)
                dialog.dismiss()
            }
        })
        val dialog = builder.create(R.style.DialogTheme)
        dialog.show()
    }

    fun clearViewCache() {
        if (viewCache != null) viewCache!!.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * The companion doubles as a stateless dismiss action, so dialogs reuse it instead of each
     * creating a listener.
     */
    companion object DismissListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, which: Int) {
            dialog.dismiss()
        }
    }
}
