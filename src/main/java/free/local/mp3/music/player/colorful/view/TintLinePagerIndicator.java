/*
 * A pager line indicator that keeps its color as a resource ID and resolves it through SkinManager
 * again when the skin changes.
 */
package free.local.mp3.music.player.colorful.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import unnamed.SkinManager;
import skin.support.widget.SkinCompatSupportable;

public class TintLinePagerIndicator extends LinePagerIndicator implements SkinCompatSupportable {
    public int colorResID = 0;

    public TintLinePagerIndicator(Context context) {
        super(context);
    }

    public void setColor(int colorResID) {
        // 0 counts as no color: the call is ignored and the previously stored ID is kept.
        if (colorResID == 0) {
            return;
        }
        this.colorResID = colorResID;
        super.setColors(SkinManager.instance.getColor(this.colorResID, getContext()));
    }

    @Override
    public void applySkin() {
        setColor(colorResID);
        // The paint is also set directly so the next draw uses the new color, and invalidate
        // requests that redraw.
        getPaint().setColor(SkinManager.instance.getColor(colorResID, getContext()));
        invalidate();
    }
}
