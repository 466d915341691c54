/*
 * Shows each search history string as the text of one row, using the item_search_history layout.
 */
package free.local.mp3.music.player.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import free.local.mp3.music.player.R

class SearchHistoryAdapter(list: MutableList<String>)
    : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_history, list) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_search_item, item)
    }

}
