/*
 * A pager tab title whose colors are held as color resource IDs and resolved through SkinManager,
 * so they can be resolved again when the skin changes. The navigator's onEnter, onLeave,
 * onSelected and onDeselected callbacks keep the selected flag current. applySkin reads that flag
 * to choose which color resource to resolve, then reloads the text from textID so text from
 * resources is refreshed too.
 */
package free.local.mp3.music.player.colorful.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import unnamed.SkinManager;
import skin.support.widget.SkinCompatSupportable;

public class TintColorTransitionPagerTitleView extends ColorTransitionPagerTitleView implements SkinCompatSupportable {

    /**
     * -1 means no text resource was set, and refreshText then leaves the current text as it is.
     */
    public int textID = -1;
    public int normalColorID;
    public int selectedColorID;

    public OnSelectedListener listener;
    /**
     * Starts as false, so applySkin uses the normal color until a selection callback runs.
     */
    public Boolean selected = false;

    public TintColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void applySkin() {
        setTextColor(selected ? selectedColorID : normalColorID);
        refreshText();
    }

    @Override
    public void setTextColor(int textColor) {
        // The argument is a color resource ID, not a color value; it is resolved through
        // SkinManager for the current skin.
        super.setTextColor(SkinManager.instance.getColor(textColor, getContext()));
    }

    public void refreshText() {
        if (textID == -1) {
            return;
        }
        setText(textID);
    }

    public void setTextID(int textID) {
        this.textID = textID;
        setText(textID);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        selected = false;
        super.onDeselected(index, totalCount);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        selected = true;
        // Switches straight to the selected color; enterPercent is ignored, so there is no gradual
        // blend.
        setTextColor(selectedColorID);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        selected = false;
        setTextColor(normalColorID);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        selected = true;
        super.onSelected(index, totalCount);
        // The listener is optional and is told the index only after super has handled the
        // selection.
        if (listener != null) {
            listener.selected(index);
        }
    }

    /**
     * Only stores the ID; the view is not recolored until the next callback or applySkin.
     */
    public void setNormalColorID(int normalColorID) {
        this.normalColorID = normalColorID;
    }

    public void setSelectedColorID(int selectedColorID) {
        this.selectedColorID = selectedColorID;
    }

    public interface OnSelectedListener {
        void selected(int position);
    }
}
