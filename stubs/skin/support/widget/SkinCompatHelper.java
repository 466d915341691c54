// Stand-in for skin-support's SkinCompatHelper (skin.support.widget), a library not served here: the
// base of the helpers that keep a view's resource ids and re-apply them through SkinCompatResources.
package skin.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.Arrays;

public abstract class SkinCompatHelper {
    public static final int INVALID_ID = 0;

    /** resId, or INVALID_ID for the framework's own resources (package 0x01), which skins never replace. */
    public static int checkResourceId(int resId) {
        return (resId >>> 24) == 0x01 ? INVALID_ID : resId;
    }

    public abstract void applySkin();

    /**
     * The resource id each of attrs refers to in attrs/style/theme (0 where none), in the order given.
     * attrs may be unsorted; 0 entries (attributes missing at run time) read as 0.
     */
    static int[] readResourceIds(Context context, AttributeSet set, int defStyleAttr, int defStyleRes, int... attrs) {
        int[] sorted = attrs.clone();
        Arrays.sort(sorted);
        int[] out = new int[attrs.length];
        TypedArray a = context.obtainStyledAttributes(set, sorted, defStyleAttr, defStyleRes);
        try {
            for (int i = 0; i < attrs.length; i++) {
                if (attrs[i] == 0) continue;
                int index = Arrays.binarySearch(sorted, attrs[i]);
                out[i] = a.getResourceId(index, INVALID_ID);
            }
        } finally {
            a.recycle();
        }
        return out;
    }

    /** The id of the app's (or a library's) attribute called name, 0 if there is none. */
    static int appAttr(Context context, String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }
}
