// Stands in for the pre-API-21 ripple drawable of the view-compat library the copy ViewCompatHelper
// comes from (not served here): a plain colour drawable that draws the ripple colour for its state.
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class TintedRippleDrawable extends ColorDrawable {
    private ColorStateList rippleColor;

    public TintedRippleDrawable(ColorStateList rippleColor) {
        setRippleColor(rippleColor);
    }

    public void setRippleColor(ColorStateList rippleColor) {
        this.rippleColor = rippleColor;
        onStateChange(getState());
    }

    @Override
    public boolean isStateful() {
        return (rippleColor != null && rippleColor.isStateful()) || super.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean changed = super.onStateChange(state);
        int color = rippleColor == null ? Color.TRANSPARENT : rippleColor.getColorForState(state, rippleColor.getDefaultColor());
        if (color == getColor()) return changed;
        setColor(color);
        return true;
    }
}
