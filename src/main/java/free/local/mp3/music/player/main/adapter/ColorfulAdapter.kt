/*
 * Binds skin color choices as round dots and draws each dot by item type: a solid oval, a picture
 * resource, or a two-color gradient oval. All three types inflate the same layout. Set itemSize
 * before rows are bound, because the ovals read their size from it at each bind. Set
 * selectedPosition the same way, because it decides which row's check mark is changed.
 */
package free.local.mp3.music.player.main.adapter

import android.graphics.drawable.GradientDrawable
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import free.local.mp3.music.player.R
import free.local.mp3.music.player.app.App
import unnamed.MultiTypeItem

class ColorfulAdapter constructor() :
    BaseMultiItemQuickAdapter<MultiTypeItem, BaseViewHolder>(null) {

    var selectedPosition = 0
    /**
     * Pixel size passed to setSize for types 0 and 2. Type 1 does not use it.
     */
    var itemSize = 0

    init {
        // One dot layout for the three kinds of item: solid (0), picture (1) and gradient (2).
        addItemType(0, R.layout.item_skin)
        addItemType(1, R.layout.item_skin)
        addItemType(2, R.layout.item_skin)
    }

    override fun convert(helper: BaseViewHolder, item: MultiTypeItem) {
        when (item.itemType) {
            0 -> {
                // 实心
                val group = helper.getView<ConstraintLayout>(R.id.item_colorful_small)
                val drawable = GradientDrawable()
                // item.group is used as the ARGB fill color, and the 2 px white stroke outlines
                // the dot.
                drawable.setColor(item.group)
                drawable.setStroke(2, App.instance.resources.getColor(R.color.white))
                drawable.setSize(itemSize, itemSize)
                drawable.shape = GradientDrawable.OVAL
                group.background = drawable
            }

            1 -> {
                // 纯圆形图
                helper.getView<ConstraintLayout>(R.id.item_colorful_small).setBackgroundResource(item.sub)
            }

            2 -> {
                // 结合渐变
                val group = helper.getView<ConstraintLayout>(R.id.item_colorful_small)
                val drawable = GradientDrawable()
                // The gradient runs from item.group at the top-left to item.child at the
                // bottom-right, inside the same white-stroked oval as type 0.
                drawable.colors = intArrayOf(item.group, item.child)
                drawable.orientation = GradientDrawable.Orientation.TL_BR
                drawable.setStroke(2, App.instance.resources.getColor(R.color.white))
                drawable.setSize(itemSize, itemSize)
                drawable.shape = GradientDrawable.OVAL
                group.background = drawable
            }
        }

        // Visibility of the check mark follows whether this row is at selectedPosition. After
        // selectedPosition changes, the rows must be rebound before the mark moves.
        helper.setGone(R.id.item_skin_iv_checked, selectedPosition == helper.adapterPosition)
    }
}
