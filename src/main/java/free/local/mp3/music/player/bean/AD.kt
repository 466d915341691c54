package free.local.mp3.music.player.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.android.gms.ads.formats.UnifiedNativeAd

/** An ad row of the folders tab. */
class AD(val unifiedNativeAd: UnifiedNativeAd?) : MultiItemEntity {
    override fun getItemType(): Int = 6
}
