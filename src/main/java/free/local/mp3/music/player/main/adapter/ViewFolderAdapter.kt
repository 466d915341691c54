/*
 * Lists folders as title rows mixed with native ad rows. Type 6 picks the ad layout and binding,
 * and type 8000 picks the folder ones. An ad row hands its loaded ad and its root view to
 * NativeAdBinder. A folder row gets a height from the screen width, a name, a song count and two
 * tap targets.
 */
package free.local.mp3.music.player.main.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import free.local.mp3.music.player.R
import free.local.mp3.music.player.app.App
import free.local.mp3.music.player.bean.AD
import free.local.mp3.music.player.bean.RealFolder
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ScreenUtils
import unnamed.NativeAdBinder

class ViewFolderAdapter(data: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     *  根据屏幕宽高设置
     */
    private val itemHeight = ((ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20f))) / 6

    init {
        addItemType(6, R.layout.item_filter_ad_native)
        addItemType(8000, R.layout.item_title2)
    }

    /**
     * Implement this method and use the helper to adapt the view to the given entity.
     *
     * @param helper A fully initialized helper.
     * @param entity The item entity data.
     */
    override fun convert(helper: BaseViewHolder, entity: MultiItemEntity?) {
        when (helper.itemViewType) {
            6 -> {
                // The entity must be an AD with a non-null unifiedNativeAd, and the layout root
                // must be a UnifiedNativeAdView, or the casts throw.
                val ad = (entity as AD).unifiedNativeAd!!
                NativeAdBinder().bind(ad, helper.itemView as UnifiedNativeAdView)
            }

            8000 -> {
                val folderInfo = (entity as RealFolder).info

                // 动态设置高度
                val params = helper.itemView.layoutParams
                // Integer division: a 1080 px screen at density 3 gives (1080 - 60) / 6 = 170 px.
                params.height = itemHeight
                helper.itemView.layoutParams = params

                // info.first is shown as the name. info.second is converted with toInt and joined
                // to the num_songs string with no space between them.
                helper.setText(R.id.item_title_tv, folderInfo.first)
                        .setText(R.id.item_title_count_tv, "${folderInfo.second.toInt()}${App.instance.getString(R.string.num_songs)}")
                        .addOnClickListener(R.id.item_title_play, R.id.item_title_root)
            }
        }
    }
}
