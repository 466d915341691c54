/*
 * Binds skin choices in four item types, each with its own layout, and branches on the holder's
 * view type. Icon and resource skins show a small drawable looked up by bgSmallName, and a lock
 * mark tied to the VIP check. Local picture skins load their picture path with Glide. The picture
 * root and the double-color root forward taps to the child click listener. The check mark follows
 * selectedPosition.
 */
package free.local.mp3.music.player.main.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import free.local.mp3.music.player.R
import free.local.mp3.music.player.app.App
import free.local.mp3.music.player.colorful.bean.DoubleColorSkin
import free.local.mp3.music.player.colorful.bean.IconSkin
import free.local.mp3.music.player.colorful.bean.LocalPictureSkin
import free.local.mp3.music.player.colorful.bean.ResSkin
import free.local.mp3.music.player.colorful.bean.SkinBean
import free.local.mp3.music.player.play.PlayControlManager
import com.bumptech.glide.Glide
import unnamed.ResourceUtils

class SkinAdapter(data: List<SkinBean>) : BaseMultiItemQuickAdapter<SkinBean, BaseViewHolder>(data) {

    /**
     * Starts at -1, which matches no adapter position, so no row shows the selected state until
     * the caller sets a value.
     */
    var selectedPosition = -1

    init {
        // Types SKIN_ICON and SKIN_RES share one layout. They differ only in how convert treats them.
        addItemType(SkinBean.SKIN_DOUBLE_COLOR, R.layout.item_skin_color_full)
        addItemType(SkinBean.SKIN_ICON, R.layout.item_skin_color_double)
        addItemType(SkinBean.SKIN_LOCAL_PICTURE, R.layout.item_skin_picture)
        addItemType(SkinBean.SKIN_RES, R.layout.item_skin_color_double)
    }

    override fun convert(helper: BaseViewHolder, item: SkinBean) {
        when (helper.itemViewType) {
            SkinBean.SKIN_ICON, SkinBean.SKIN_RES -> {
                // The view type alone does not fix the class, so each branch checks it. An item of
                // another class gets only the check mark update. bgSmallName must not be null, or
                // the !! throws.
                if (item is IconSkin) {
                    helper.setImageResource(R.id.item_skin_iv, ResourceUtils.getResourceId(App.instance, item.bgSmallName!!, "drawable"))
                    // Lock visibility depends on the skin needing VIP while
                    // PlayControlManager.isVip() returns false.
                    helper.setGone(R.id.item_skin_lock, item.needVIP && !PlayControlManager.isVip())
                } else if (item is ResSkin) {
                    helper.setImageResource(R.id.item_skin_iv, ResourceUtils.getResourceId(App.instance, item.bgSmallName!!, "drawable"))
                    helper.setGone(R.id.item_skin_lock, item.needVIP && !PlayControlManager.isVip())
                }
            }
            SkinBean.SKIN_LOCAL_PICTURE -> {
                // The picture block is shown only for a local picture that has a path. Otherwise
                // the label block covers it again, as in the layout.
                if (item is LocalPictureSkin && !item.bgBigName.isNullOrEmpty()) {
                    helper.setGone(R.id.item_skin_picture_ll, false)
                    Glide.with(mContext).load(item.bgBigName).into(helper.getView<ImageView>(R.id.item_skin_picture_iv))
                } else {
                    helper.setGone(R.id.item_skin_picture_ll, true)
                }
                // Registered whether or not a picture path exists, so the root stays tappable in
                // both cases.
                helper.addOnClickListener(R.id.item_skin_picture_root)
            }
            SkinBean.SKIN_DOUBLE_COLOR -> {
                if (item is DoubleColorSkin) {
                    helper.addOnClickListener(R.id.item_color_double_root)
                }
            }
        }
        helper.setGone(R.id.select_yes, selectedPosition == helper.adapterPosition)
    }
}
