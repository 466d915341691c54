// Stands in for the per-API-level view calls of the view-compat library the copy ViewCompatHelper comes
// from (not served here); ViewCompatHelper calls each only on an API level that has it.
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

final class ViewApi {
    private ViewApi() {
    }

    /** API 21. */
    static void setOutlineProvider(View view, OutlineProvider outlineProvider) {
        view.setOutlineProvider(outlineProvider);
    }

    /** API 21: a ripple of the given colour, with no content and no mask. */
    static Drawable createRippleDrawable(ColorStateList rippleColor) {
        return new RippleDrawable(rippleColor, null, null);
    }

    /** API 16. */
    static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    /** API 17. */
    static void setTextAlignment(TextView view, int textAlignment) {
        view.setTextAlignment(textAlignment);
    }

    /** API 14: the parent is a view that draws hardware-accelerated, as isViewSupported asks of a view. */
    static boolean isParentSupported(ViewParent viewParent) {
        return viewParent instanceof View && isViewSupported((View) viewParent);
    }

    /** API 11: the view draws hardware-accelerated. */
    static boolean isViewSupported(View view) {
        return view.isHardwareAccelerated();
    }
}
