/*
 * Wraps view and drawable calls that depend on the Android API level: each method checks
 * Build.VERSION.SDK_INT and either calls ViewApi or falls back to an older call, or does nothing.
 * Ripple drawables come from RippleDrawable on API 21 and up, and from TintedRippleDrawable below.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

public class ViewCompatHelper {
    public static void setOutlineProvider(View view, OutlineProvider outlineProvider) {
        if (Build.VERSION.SDK_INT >= 21) {
            ViewApi.setOutlineProvider(view, outlineProvider);
        }
    }

    /**
     * Below API 21 a TintedRippleDrawable stands in for the platform ripple.
     */
    public static Drawable createRippleDrawable(ColorStateList rippleColor) {
        return Build.VERSION.SDK_INT >= 21 ? ViewApi.createRippleDrawable(rippleColor) : new TintedRippleDrawable(rippleColor);
    }

    /**
     * The drawable must come from createRippleDrawable on the same device, since the cast matches
     * the type that method produced for this API level.
     */
    public static void setRippleColor(Drawable drawable, ColorStateList rippleColor) {
        if (Build.VERSION.SDK_INT >= 21) {
            ((RippleDrawable) drawable).setColor(rippleColor);
        } else {
            ((TintedRippleDrawable) drawable).setRippleColor(rippleColor);
        }
    }

    public static void setInsetBounds(Drawable drawable, int left, int top, int right, int bottom) {
        if (Build.VERSION.SDK_INT >= 21) {
            // inset by an eighth of the width on every side, so the ripple stays smaller than the
            // bounds
            int min = (right - left) / 8;
            // For left 0, right 40 the inset is 5, giving hotspot bounds 5, top+5, 35, bottom-5.
            HotspotHelper.setHotspotBounds(drawable, left + min, top + min, right - min, bottom - min);
        } else {
            // Below API 21 the full bounds are set with no inset.
            drawable.setBounds(left, top, right, bottom);
        }
    }

    public static void setBackground(View view, Drawable background) {
        // Below API 16 the deprecated setBackgroundDrawable is used instead.
        if (Build.VERSION.SDK_INT >= 16) ViewApi.setBackground(view, background); else view.setBackgroundDrawable(background);
    }

    public static void setTextAlignment(TextView view, int textAlignment) {
        // Does nothing below API 17.
        if (Build.VERSION.SDK_INT >= 17) ViewApi.setTextAlignment(view, textAlignment);
    }

    public static boolean isParentSupported(ViewParent viewParent) {
        // Below API 14 this returns false without calling ViewApi, because the && stops early.
        return Build.VERSION.SDK_INT >= 14 && ViewApi.isParentSupported(viewParent);
    }

    public static boolean isViewSupported(View view) {
        // Returns false below API 11 without calling ViewApi.
        return Build.VERSION.SDK_INT >= 11 && ViewApi.isViewSupported(view);
    }

}
