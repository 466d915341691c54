/*
 * Ad options view that tints its icon with the skin accent color each time applySkin runs.
 */
package free.local.mp3.music.player.colorful.view

import android.content.Context
import com.facebook.ads.AdOptionsView
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdLayout
import free.local.mp3.music.player.R
import unnamed.SkinManager
import skin.support.widget.SkinCompatSupportable

class TintAdOptionsView(
    context: Context, nativeAdBase: NativeAdBase,
    adLayout: NativeAdLayout?, orientation: AdOptionsView.Orientation,
    iconSizeDp: Int) : AdOptionsView(
    context, nativeAdBase,
    adLayout, orientation, iconSizeDp),
    SkinCompatSupportable {

    override fun applySkin() {
        // Only the icon color is re-skinned, and the color is looked up through SkinManager.
        setIconColor(SkinManager.getColor(R.color.skin_color_accent))
    }

}
