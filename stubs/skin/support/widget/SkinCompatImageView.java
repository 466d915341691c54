// Stand-in for skin-support's SkinCompatImageView (skin.support.widget), a library not served here:
// an ImageView whose image (src / srcCompat / setImageResource), image tint and background follow the
// skin.
package skin.support.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatImageView extends AppCompatImageView implements SkinCompatSupportable {
    private SkinCompatBackgroundHelper mBackgroundHelper;
    private int mSrcResId;
    private int mTintResId;
    private boolean mApplying;

    public SkinCompatImageView(Context context) {
        this(context, null);
    }

    public SkinCompatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        // app:srcCompat / app:tint are appcompat's attributes, merged into the app's resources.
        int[] ids = SkinCompatHelper.readResourceIds(context, attrs, defStyleAttr, 0,
                android.R.attr.src, SkinCompatHelper.appAttr(context, "srcCompat"),
                android.R.attr.tint, SkinCompatHelper.appAttr(context, "tint"));
        mSrcResId = ids[1] != 0 ? ids[1] : ids[0];
        mTintResId = ids[3] != 0 ? ids[3] : ids[2];
        applyImageSkin();
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (mBackgroundHelper != null) {
            mBackgroundHelper.onSetBackgroundResource(resId);
        }
    }

    /** The image resource is remembered and shown in the skin's version. */
    @Override
    public void setImageResource(int resId) {
        mSrcResId = resId;
        applyImageSkin();
        if (SkinCompatHelper.checkResourceId(resId) == SkinCompatHelper.INVALID_ID) {
            super.setImageResource(resId);
        }
    }

    /** An image set in code as a drawable is kept as it is: no resource is followed any more. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (!mApplying) {
            mSrcResId = SkinCompatHelper.INVALID_ID;
        }
        super.setImageDrawable(drawable);
    }

    private void applyImageSkin() {
        int src = SkinCompatHelper.checkResourceId(mSrcResId);
        if (src != SkinCompatHelper.INVALID_ID) {
            Drawable d = SkinCompatResources.getDrawable(getContext(), src);
            mApplying = true;
            try {
                super.setImageDrawable(d);
            } finally {
                mApplying = false;
            }
        }
        int tint = SkinCompatHelper.checkResourceId(mTintResId);
        if (tint != SkinCompatHelper.INVALID_ID) {
            ImageViewCompat.setImageTintList(this, SkinCompatResources.getColorStateList(getContext(), tint));
        }
    }

    @Override
    public void applySkin() {
        if (mBackgroundHelper != null) {
            mBackgroundHelper.applySkin();
        }
        applyImageSkin();
    }
}
