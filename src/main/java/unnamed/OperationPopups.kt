/*
 * Builds the song popup and the add-to-sheet popup, and wires each to a child-click listener
 * defined in the companion. The song popup's listener either starts playback at the tapped song
 * and closes, or hands that song to the play manager with true and drops its row in place. The
 * sheet popup's listener saves the songs whose type is 1, writes the whole song list into the
 * chosen sheet, then closes and shows a success toast.
 */
package unnamed

import android.content.Context
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import free.local.mp3.music.player.R
import free.local.mp3.music.player.modle.Sheet
import free.local.mp3.music.player.modle.SongInfo
import free.local.mp3.music.player.play.PlayControlManager

class OperationPopups {
    companion object factory {
        fun createSongPopup(context: Context): SongListPopup {
            val songPop = SongListPopup(context)
            songPop.setOnItemChildClickListener(SongPlayClickListener(songPop))
            return songPop
        }

        fun createSheetPopup(
            context: Context,
            songs: List<SongInfo>
        ): AddToSheetPopup {
            val sheetPop = AddToSheetPopup(context)
            sheetPop.setOnItemChildClickListener(SheetAddClickListener(sheetPop, songs))
            return sheetPop
        }

        class SongPlayClickListener(val songPop: SongListPopup) : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // A tap on the row jumps to that song; the row's menu button takes it out of the queue.
                if (view.id == R.id.song_header_total) {
                    val song = adapter.data[position] as SongInfo
                    PlayControlManager.instance.addListToPlay(
                        emptyList(),
                        false,
                        song.data
                    )
                    songPop.dismiss()
                } else if (view.id == R.id.song_popmenu) {
                    PlayControlManager.instance.addListToPlay(listOf(adapter.data[position] as SongInfo), true)
                    // Removing from the adapter data before notifyItemRemoved keeps the backing
                    // list and the shown rows in step, and later positions shift down by one.
                    adapter.data.removeAt(position)
                    adapter.notifyItemRemoved(position)
                }
            }
        }

        class SheetAddClickListener(
            val sheetPop: AddToSheetPopup,
            val songs: List<SongInfo>
        ) : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Only sheet rows add; the manage row is not a sheet.
                val sheet = adapter.data[position] as? Sheet ?: return
                // Each type-1 song is saved on its own before the sheet update, so songs with
                // types 1, 0, 1 trigger two saves, while all three still go into the sheet.
                for (info in songs)
                    if (info.type == 1)
                        MusicDao.SongDao.saveOrUpdateAll(listOf(info))
                SheetRepository.instance.updateSheetSongs(sheet, songs)
                sheetPop.dismiss()
                ViewUtils.showToast(R.string.sucess_add)
            }
        }
    }
}
