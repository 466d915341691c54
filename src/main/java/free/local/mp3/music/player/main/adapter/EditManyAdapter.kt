/*
 * Binds songs for a multi-select edit screen. Each row is sized from the screen width, and a
 * song's checkbox is ticked when the song is in selectedSongs. Taps on the row root and on the
 * checkbox go to the adapter's child click listener.
 */
package free.local.mp3.music.player.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import free.local.mp3.music.player.R
import free.local.mp3.music.player.modle.SongInfo
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ScreenUtils

class EditManyAdapter : BaseQuickAdapter<SongInfo, BaseViewHolder>(R.layout.item_edit_many, CollectionUtils.newArrayList()) {

    /**
     * Callers fill this list. Checkbox state is read from it with contains, so it relies on
     * SongInfo equality.
     */
    val selectedSongs: ArrayList<SongInfo> = arrayListOf()

    /**
     *  根据屏幕宽高设置
     */
    private val itemHeight = ((ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20f)) / 6.0).toInt()

    override fun convert(helper: BaseViewHolder, item: SongInfo) {
        // 动态设置高度
        val params = helper.itemView.layoutParams
        // Example: a 1080 px wide screen at density 3 gives (1080 - 60) / 6.0 = 170 px per row.
        params.height = itemHeight
        helper.itemView.layoutParams = params

        helper.setChecked(R.id.item_stm_checkbox, selectedSongs.contains(item))
        helper.setText(R.id.item_stm_title, item.title)
        helper.setText(R.id.item_stm_artist, item.artist)
        helper.addOnClickListener(R.id.item_stm_root)
        helper.addOnClickListener(R.id.item_stm_checkbox)
        helper.setGone(R.id.item_stm_menu, false)
    }

}
