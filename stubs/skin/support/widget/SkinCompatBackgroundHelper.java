// Stand-in for skin-support's SkinCompatBackgroundHelper (skin.support.widget), a library not served
// here: remembers a view's background resource and sets the skin's version of it on applySkin.
package skin.support.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatBackgroundHelper extends SkinCompatHelper {
    private final View mView;
    private int mBackgroundResId = INVALID_ID;

    public SkinCompatBackgroundHelper(View view) {
        mView = view;
    }

    /** Reads android:background (from the XML, the style or the theme). */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        mBackgroundResId = readResourceIds(mView.getContext(), attrs, defStyleAttr, 0,
                android.R.attr.background)[0];
        applySkin();
    }

    /** To be called from the view's setBackgroundResource. */
    public void onSetBackgroundResource(int resId) {
        mBackgroundResId = resId;
        applySkin();
    }

    @Override
    public void applySkin() {
        int resId = checkResourceId(mBackgroundResId);
        if (resId == INVALID_ID) {
            return;
        }
        Context context = mView.getContext();
        Drawable drawable;
        if ("color".equals(context.getResources().getResourceTypeName(resId))) {
            drawable = new ColorDrawable(SkinCompatResources.getColor(context, resId));
        } else {
            drawable = SkinCompatResources.getDrawable(context, resId);
        }
        if (drawable == null) {
            return;
        }
        int left = mView.getPaddingLeft();
        int top = mView.getPaddingTop();
        int right = mView.getPaddingRight();
        int bottom = mView.getPaddingBottom();
        ViewCompat.setBackground(mView, drawable);
        mView.setPadding(left, top, right, bottom);
    }
}
