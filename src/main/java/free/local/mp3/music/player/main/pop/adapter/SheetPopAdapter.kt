/*
 * Lists playlists in a popup using two row types. TYPE_ITEM rows are Sheet objects showing the
 * name, a song count looked up by name in SheetRepository, and a cover image. TYPE_MANAGE rows
 * expose the manage_sheet_ly click. Every row is set to the same height. selectMode changes which
 * adapter position shows the selected marker.
 */
package free.local.mp3.music.player.main.pop.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

import free.local.mp3.music.player.R
import free.local.mp3.music.player.app.App
import free.local.mp3.music.player.modle.Sheet

import java.io.File

import free.local.mp3.music.player.app.GlideApp
import unnamed.SheetRepository
import unnamed.SkinImageViewTarget
import com.blankj.utilcode.util.ConvertUtils
import unnamed.notNullValue
import com.blankj.utilcode.util.ScreenUtils

class SheetPopAdapter(data: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(
        data
    ) {
    /**
     * Integer division sets the fixed row height. For example, a screen width of 1080 with
     * dp2px(20f) equal to 60 gives 1020 / 6 = 170.
     */
    val itemHeight: Int = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(20f)) / 6


    companion object {
        val TYPE_ITEM: Int = 1
        val TYPE_MANAGE: Int = 2
    }

    /**
     * Registers one layout per item type. BaseMultiItemQuickAdapter picks the layout from each
     * entity's itemType.
     */
    init {
        addItemType(TYPE_ITEM, R.layout.sheetpop_item)
        addItemType(TYPE_MANAGE, R.layout.sheetpop_manage)
    }

    private var selectMode = false
    /**
     * Only stores the flag and does not refresh the list, so rows already bound keep their old
     * marker until they are rebound.
     */
    fun setSelectMode(selectMode: Boolean) {
        this.selectMode = selectMode
    }

    fun isSelectMode(): Boolean {
        return selectMode
    }


    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        helper.itemView.apply {
            val lp = this.layoutParams
            lp.height = itemHeight
            this.layoutParams = lp
        }

        when (item.itemType) {
            TYPE_ITEM -> {
                // TYPE_ITEM entities are cast to Sheet, so every item that reports type 1 must be
                // a Sheet.
                val sheet = (item as Sheet)
                val adapterPosition = helper.adapterPosition
                // Counts the songs listed under this sheet's name. A name that is absent from the
                // map gives 0.
                val songCount =
                    SheetRepository.instance.songsBySheetName.notNullValue()[sheet.name]?.size
                        ?: 0
                // The count label concatenates the number with the songs string, for example "12"
                // followed by that text. setGone shows the selected marker only at position 1 in
                // select mode and at position 0 otherwise; every other row hides it.
                helper
                    .setText(R.id.pop_header_label, sheet.name)
                    .setText(
                        R.id.pop_header_num, "$songCount" + App.instance.getString(R.string.songs)
                    )
                    .addOnClickListener(R.id.pop_header_total)
                    .setGone(
                        R.id.pop_playing_header_selected_iv, if (adapterPosition == if (selectMode) {
                            1
                        } else {
                            0
                        }
                    ) {
                        true
                    } else {
                        false
                    }
                    )
                val icon = helper.getView<ImageView>(R.id.pop_icon_iv)
                val path = sheet.path
                // Falls back to the sheet_list_my_love drawable when there is no path or the file
                // is gone. Otherwise Glide loads the file into a SkinImageViewTarget wrapping the
                // icon.
                if (path == null || !File(path).exists()) {
                    icon.setImageResource(R.drawable.sheet_list_my_love)
                } else {
                    GlideApp.with(mContext).load(path)
                        .into(
                            SkinImageViewTarget(
                                icon
                            )
                        )
                }

            }
            // The manage row clears its label and reports taps on manage_sheet_ly as child clicks.
            TYPE_MANAGE -> {

                helper
                    .setText(R.id.pop_header_label,  "")
                    .addOnClickListener(R.id.manage_sheet_ly)
            }
        }
    }

}
