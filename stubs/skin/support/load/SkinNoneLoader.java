// Stand-in for skin-support's SkinNoneLoader (skin.support.load), a library not served here: the
// strategy that means "no skin", the app's own resources.
package skin.support.load;

import android.content.Context;

import skin.support.SkinCompatManager;

public class SkinNoneLoader implements SkinCompatManager.SkinLoaderStrategy {
    @Override
    public String loadSkinInBackground(Context context, String skinName) {
        return "";
    }

    @Override
    public int getType() {
        return SkinCompatManager.SKIN_LOADER_STRATEGY_NONE;
    }
}
