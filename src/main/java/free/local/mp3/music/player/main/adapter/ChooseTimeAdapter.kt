/*
 * Shows timer choices as radio rows and keeps one of them checked. The starting row comes from the
 * "shut_down_time" value in the default MMKV store. Each bind labels the row by its position, sets
 * its radio from checkedPosition, and reports check changes through checkedChangeListener.
 */
package free.local.mp3.music.player.main.adapter

import android.widget.CompoundButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.mmkv.MMKV
import free.local.mp3.music.player.R
import free.local.mp3.music.player.app.App

class ChooseTimeAdapter(
    data: List<Int>,
    private val checkedChangeListener: (adapter: ChooseTimeAdapter, position: Int) -> Unit =
        { _, _ -> }
) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_choose_time, data) {

    // Index of the checked row. convert reads it at each bind, so a change shows only after the
    // rows are bound again.
    var checkedPosition = 0

    // Example: a stored 1800 gives 30. If 30 is in data, its index is used. A stored 1810, or a 30
    // that is not listed, falls to the last row. With no stored value, row 0 is used.
    init {
        val value = MMKV.defaultMMKV().decodeInt("shut_down_time", -1)
        checkedPosition =
            if (value != -1) {
                if (value % 60 == 0 && data.indexOf(value / 60) >= 0) {
                    data.indexOf(value / 60)
                } else {
                    data.size - 1
                }
            } else {
                0
            }
    }

    override fun convert(helper: BaseViewHolder, item: Int) {
        bindItemView(helper, item)
    }

    fun bindItemView(helper: BaseViewHolder, item: Int) {
        // Cleared first so that setChecked below, on a recycled row, does not fire the listener
        // left from that row's earlier binding.
        helper.setOnCheckedChangeListener(R.id.time_choose_radio, null)
        val position = helper.adapterPosition
        helper.setText(
            R.id.dialog_rb_title,
            when (position) {
                0 -> App.instance.getString(R.string.never)

                (data.size - 1) -> App.instance.getString(R.string.by_end)

                else -> "$item ${App.instance.getString(R.string.minute)}"
            }
        )
        helper.setChecked(R.id.time_choose_radio, checkedPosition == helper.adapterPosition)
        // The tag carries the position, so the callback names the row that changed, whether it was
        // checked or unchecked.
        helper.setTag(R.id.time_choose_radio, helper.adapterPosition)
        helper.setOnCheckedChangeListener(
            R.id.time_choose_radio,
            CompoundButton.OnCheckedChangeListener { buttonView, _ ->
                // 不响应 buttonView.isPressed等情况
                checkedChangeListener(this, buttonView.tag as Int)
            }
        )
    }
}
