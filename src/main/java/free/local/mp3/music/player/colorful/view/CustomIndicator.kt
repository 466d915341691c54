/*
 * Magic indicator that follows skin changes by passing applySkin on to its navigator when that
 * navigator is a CustomNavigator.
 */
package free.local.mp3.music.player.colorful.view

import android.content.Context
import android.util.AttributeSet
import net.lucode.hackware.magicindicator.MagicIndicator
import skin.support.widget.SkinCompatSupportable

class CustomIndicator(context: Context, attrs: AttributeSet?) : MagicIndicator(context, attrs),
    SkinCompatSupportable {

    override fun applySkin() {
        // Navigators of any other type are left alone and do not follow skin changes.
        if (navigator is CustomNavigator){
            val customNavigator = navigator as CustomNavigator
            customNavigator.applySkin()
        }
    }

}
