/*
 * Draws every item as a solid round dot in item.group's color, with a 2 px white border and a
 * fixed 10 dp size. It also changes the check mark on the row at selectedPosition.
 */
package free.local.mp3.music.player.main.adapter

import android.graphics.drawable.GradientDrawable
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import free.local.mp3.music.player.R
import free.local.mp3.music.player.app.App
import com.blankj.utilcode.util.SizeUtils
import unnamed.MultiTypeItem

class SecondColorfulAdapter : BaseQuickAdapter<MultiTypeItem, BaseViewHolder>(R.layout.item_skin) {

    var selectedPosition = 0
    /**
     * Converted to pixels once, when the adapter is built, and reused for every dot.
     */
    private val dotSize = SizeUtils.dp2px(10f)

    override fun convert(helper: BaseViewHolder, item: MultiTypeItem) {
        // 实心
        val group = helper.getView<ConstraintLayout>(R.id.item_colorful_small)
        val drawable = GradientDrawable()
        drawable.setColor(item.group)
        drawable.setStroke(2, App.instance.resources.getColor(R.color.white))
        drawable.setSize(dotSize, dotSize)
        drawable.shape = GradientDrawable.OVAL
        group.background = drawable

        helper.setGone(R.id.item_skin_iv_checked, selectedPosition == helper.adapterPosition)
    }
}
