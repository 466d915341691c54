package free.local.mp3.music.player.colorful.view

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import skin.support.widget.SkinCompatSupportable
import androidx.core.view.children

class CustomNavigator(context: Context) : CommonNavigator(context),
    SkinCompatSupportable {
    override fun applySkin() {
        // With no title container, only the line indicator is reskinned.
        if (titleContainer!= null){
            for (cview in titleContainer.children){
                // Other title view types are skipped.
                if (cview is TintColorTransitionPagerTitleView){
                    cview.applySkin()
                }
            }
        }
        if (pagerIndicator != null && pagerIndicator is TintLinePagerIndicator){
            (pagerIndicator as TintLinePagerIndicator).applySkin()
        }
    }
}
