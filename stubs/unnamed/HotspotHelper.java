// Stands in for the API 21 drawable call of the view-compat library the copy ViewCompatHelper comes
// from (not served here): where the ripple's hotspot may be drawn.
package unnamed;

import android.graphics.drawable.Drawable;

final class HotspotHelper {
    private HotspotHelper() {
    }

    static void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
        drawable.setHotspotBounds(left, top, right, bottom);
    }
}
