/*
 * Binds each OperationItem to an operation_item row. The title goes to operation_title and iconRes
 * to the operation_icon_tv image, and taps on operation_lopayout are reported as child clicks.
 */
package free.local.mp3.music.player.main.pop.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import free.local.mp3.music.player.R
import free.local.mp3.music.player.colorful.view.CustomSkinCompatImageView

import unnamed.OperationItem

class OperationPopAdapter(data: MutableList<OperationItem>) : BaseQuickAdapter<OperationItem, BaseViewHolder>(

    R.layout.operation_item, data
) {
    override fun convert(helper: BaseViewHolder, item: OperationItem) {
        helper
            .setText(R.id.operation_title, item.title)
            .addOnClickListener(R.id.operation_lopayout)
            .getView<CustomSkinCompatImageView>(R.id.operation_icon_tv)
            .setImageResource(item.iconRes)
    }

}
