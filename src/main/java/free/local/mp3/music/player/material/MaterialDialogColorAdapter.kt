/*
 * Feeds a color chooser list inside a MaterialDialog with two row types: 2000 draws a
 * ColorCircleView swatch with a check mark, and 2001 shows a section title. For swatches,
 * HeaderItem.position holds the color int. setSelectedPosition stores an index that convert reads
 * to show the check and getSelectedColor reads to return a color. The setter does not notify, so
 * callers refresh rows themselves after changing it.
 */
package free.local.mp3.music.player.material

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import free.local.mp3.music.player.R
import com.afollestad.materialdialogs.MaterialDialog
import unnamed.ColorResolver
import unnamed.HeaderItem
import unnamed.MaterialBackground
import unnamed.MultiItemTitle
import unnamed.setVisibleOrGone

class MaterialDialogColorAdapter(
    private val dialog: MaterialDialog,
    data: List<MultiItemEntity>
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * Each item must report type 2000 or 2001 to get one of these layouts.
     */
    init {
        addItemType(2000, R.layout.md_color_chooser_item)
        addItemType(2001, R.layout.md_color_chooser_title)
    }

    /**
     * -1 means nothing is selected.
     */
    private var selectedPosition: Int = -1

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    /**
     * Returns null with no selection or when the index points at a title row. If index 3 holds a
     * HeaderItem whose position is 0xFFFF0000, that int is returned. An index past the list end
     * throws.
     */
    fun getSelectedColor(): Int? {
        if (selectedPosition < 0) {
            return null
        }
        val headerItem = data[selectedPosition]
        return if (headerItem is HeaderItem) {
            headerItem.position
        } else {
            null
        }
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            2000 -> {
                // A fresh background is created from the dialog on each bind.
                helper.itemView.background = MaterialBackground.create(dialog)
                val circleView = helper.getView<ColorCircleView>(R.id.color_view)
                val headerItem = item as HeaderItem
                circleView.color = headerItem.position
                circleView.border = ColorResolver.resolveColor(
                    helper.itemView.context,
                    attr = android.R.attr.textColorPrimary
                )
                val imgCheck: ImageView = helper.getView(R.id.icon)
                // A dark check goes on light colors and a light check on dark ones, so the mark
                // stays visible against the swatch.
                imgCheck.setImageResource(if (ColorResolver.isLightColor(headerItem.position)){
                    R.drawable.md_check_dark
                }else{
                    R.drawable.md_check_light
                })
                // The check shows only on the row whose adapter position equals the stored
                // selection.
                imgCheck.setVisibleOrGone(helper.adapterPosition == selectedPosition)

            }
            2001 -> {
                helper.setText(R.id.layout_name, (item as MultiItemTitle).title)
            }
        }
    }

}
