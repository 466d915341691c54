package unnamed

import android.content.Context
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import free.local.mp3.music.player.R
import free.local.mp3.music.player.modle.Sheet
import free.local.mp3.music.player.modle.SongInfo
import free.local.mp3.music.player.play.PlayControlManager

/**
 * Factories that create popups with their click listeners already attached.
 */
class OperationPopups {
    companion object {
        fun createSongPopup(context: Context): SongListPopup {
            val songPop = SongListPopup(context)
            songPop.setOnItemChildClickListener(SongPlayClickListener(songPop))
            return songPop
        }

        fun createSheetPopup(
            context: Context,
            currentSongInfolist: List<SongInfo>
        ): SheetListPopup {
            val sheetPop = SheetListPopup(context)
            sheetPop.setOnItemChildClickListener(SheetAddClickListener(sheetPop, currentSongInfolist))
            return sheetPop
        }

        class SongPlayClickListener(val songPop: SongListPopup) : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Only clicks on the sheet menu view react; other child views are ignored.
                if (view.id == R.id.recyclerview_main_sheet_menu) {
                    val mSongInfo = adapter.data[position] as SongInfo
                    val songInfoList = listOf(mSongInfo)
                    // The list argument is empty; only the tapped song's data is passed.
                    PlayControlManager.instance.addListToPlay(
                        emptyList(),
                        false,
                        songInfoList[0].data
                    )
                    songPop.dismissPopup()
                }
            }
        }

        class SheetAddClickListener(
            val sheetPop: SheetListPopup,
            val songs: List<SongInfo>
        ) : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                val sheet = adapter.data[position] as Sheet
                // Songs of type 1 are saved one by one before the sheet is updated with the whole
                // list.
                for (info in songs)
                    if (info.type == 1)
                        MusicDao.SongDao.saveOrUpdateAll(listOf(info))
                SheetRepository.instance.updateSheetSongs(sheet, songs)
                // The popup is dismissed before the toast is shown.
                sheetPop.dismissPopup()
                ViewUtils.showToast(2131624224)
            }
        }
    }
}
