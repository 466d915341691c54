/*
 * Holds one loaded ad as a row of a multi-type list adapter: the Google native ad is set at
 * construction, and other ad kinds can be set later.
 */
package unnamed

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.facebook.ads.NativeBannerAd
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.formats.UnifiedNativeAd

class AdItem(
    google: UnifiedNativeAd,
    itemType: Int = 6
) : MultiItemEntity, AdLoadingItem {
    var nativeBannerAd: NativeBannerAd? = null
    var adView: AdView? = null
    /**
     * The initial 2 is replaced in init by the constructor argument, which defaults to 6.
     */
    private var itemType: Int = 2
    var unifiedNativeAd: UnifiedNativeAd? = google

    init {
        this.itemType = itemType
    }

    override fun getItemType() = itemType
}
