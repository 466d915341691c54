/*
 * Binds each string to a row of the envir_item layout, showing it as the title and reporting
 * clicks on envir_lopayout as child clicks.
 */
package free.local.mp3.music.player.main.pop.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import free.local.mp3.music.player.R

class EnvirPopAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(

    R.layout.envir_item, data
) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper
            .setText(R.id.envir_title, item)
            .addOnClickListener(R.id.envir_lopayout)
    }

}
