/*
 * Common navigator that re-skins its parts on applySkin. It re-skins each
 * TintColorTransitionPagerTitleView in its title container, and the pager indicator when that
 * indicator is a TintLinePagerIndicator.
 */
package free.local.mp3.music.player.colorful.view

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import skin.support.widget.SkinCompatSupportable
import androidx.core.view.children

class CustomNavigator(context: Context) : CommonNavigator(context),
    SkinCompatSupportable {
    override fun applySkin() {
        // The container is checked for null first, so applySkin does nothing to titles while no
        // title container exists.
        if (titleContainer!= null){
            for (titleView in titleContainer.children){
                // Title views of other types are skipped and keep their current colors.
                if (titleView is TintColorTransitionPagerTitleView){
                    titleView.applySkin()
                }
            }
        }
        if (pagerIndicator != null && pagerIndicator is TintLinePagerIndicator){
            (pagerIndicator as TintLinePagerIndicator).applySkin()
        }
    }
}
