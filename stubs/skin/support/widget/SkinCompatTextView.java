// Stand-in for skin-support's SkinCompatTextView (skin.support.widget), a library not served here: a
// TextView whose text colours, compound drawables and background follow the skin.
package skin.support.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import skin.support.content.res.SkinCompatResources;

/**
 * A TextView that re-reads its text colour, hint colour, compound drawables and background through
 * SkinCompatResources on applySkin. Unlike skin-support's class, this stub does not override
 * setTextAppearance, so a text appearance set in code is not followed when the skin changes.
 */
public class SkinCompatTextView extends AppCompatTextView implements SkinCompatSupportable {
    private SkinCompatBackgroundHelper mBackgroundHelper;
    private int mTextColorResId;
    private int mTextColorHintResId;
    /** left, top, right, bottom, start, end */
    private final int[] mDrawableResIds = new int[6];

    public SkinCompatTextView(Context context) {
        this(context, null);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        // Text colours are read only from android:textColor and android:textColorHint in the XML,
        // style or theme. A colour given only through android:textAppearance reads as 0 here and
        // is not followed, unlike skin-support, which also reads the text appearance.
        int[] ids = SkinCompatHelper.readResourceIds(context, attrs, defStyleAttr, 0,
                android.R.attr.textColor, android.R.attr.textColorHint,
                android.R.attr.drawableLeft, android.R.attr.drawableTop,
                android.R.attr.drawableRight, android.R.attr.drawableBottom,
                android.R.attr.drawableStart, android.R.attr.drawableEnd);
        mTextColorResId = ids[0];
        mTextColorHintResId = ids[1];
        System.arraycopy(ids, 2, mDrawableResIds, 0, 6);
        applyTextSkin();
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (mBackgroundHelper != null) {
            mBackgroundHelper.onSetBackgroundResource(resId);
        }
    }

    /** The text colour resource to follow from now on (a resource id, not a colour). */
    public void setTextColorResource(int colorResId) {
        mTextColorResId = colorResId;
        applyTextSkin();
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top, int end, int bottom) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        // Only set drawables are followed: the ids are recorded once the constructor has run.
        if (mBackgroundHelper != null) {
            mDrawableResIds[0] = 0;
            mDrawableResIds[2] = 0;
            mDrawableResIds[4] = start;
            mDrawableResIds[1] = top;
            mDrawableResIds[5] = end;
            mDrawableResIds[3] = bottom;
            applyTextSkin();
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        if (mBackgroundHelper != null) {
            mDrawableResIds[0] = left;
            mDrawableResIds[1] = top;
            mDrawableResIds[2] = right;
            mDrawableResIds[3] = bottom;
            mDrawableResIds[4] = 0;
            mDrawableResIds[5] = 0;
            applyTextSkin();
        }
    }

    private Drawable drawableOf(int resId) {
        int id = SkinCompatHelper.checkResourceId(resId);
        return id == SkinCompatHelper.INVALID_ID ? null : SkinCompatResources.getDrawable(getContext(), id);
    }

    private void applyTextSkin() {
        int color = SkinCompatHelper.checkResourceId(mTextColorResId);
        if (color != SkinCompatHelper.INVALID_ID) {
            ColorStateList list = SkinCompatResources.getColorStateList(getContext(), color);
            super.setTextColor(list);
        }
        int hint = SkinCompatHelper.checkResourceId(mTextColorHintResId);
        if (hint != SkinCompatHelper.INVALID_ID) {
            setHintTextColor(SkinCompatResources.getColorStateList(getContext(), hint));
        }
        boolean relative = mDrawableResIds[4] != 0 || mDrawableResIds[5] != 0;
        boolean any = relative || mDrawableResIds[0] != 0 || mDrawableResIds[1] != 0
                || mDrawableResIds[2] != 0 || mDrawableResIds[3] != 0;
        if (!any) {
            return;
        }
        Drawable top = drawableOf(mDrawableResIds[1]);
        Drawable bottom = drawableOf(mDrawableResIds[3]);
        if (relative) {
            Drawable start = drawableOf(mDrawableResIds[4] != 0 ? mDrawableResIds[4] : mDrawableResIds[0]);
            Drawable end = drawableOf(mDrawableResIds[5] != 0 ? mDrawableResIds[5] : mDrawableResIds[2]);
            super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        } else {
            super.setCompoundDrawablesWithIntrinsicBounds(drawableOf(mDrawableResIds[0]), top,
                    drawableOf(mDrawableResIds[2]), bottom);
        }
    }

    @Override
    public void applySkin() {
        if (mBackgroundHelper != null) {
            mBackgroundHelper.applySkin();
        }
        applyTextSkin();
    }
}
