/*
 * Image view whose background and image follow skin changes through two helpers, which read their
 * resource attributes from the layout at construction. applySkin re-applies both helpers.
 * setBackgroundResource and setImageResource route new resource ids to the helpers.
 * setImageDrawableOnly shows a plain drawable and marks the image helper as skin-ignored.
 */
package free.local.mp3.music.player.colorful.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import skin.support.widget.SkinCompatSupportable
import skin.support.widget.SkinCompatBackgroundHelper
import unnamed.SkinCompatImageHelper
import androidx.core.widget.ImageViewCompat

class CustomSkinCompatImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr), SkinCompatSupportable {

    private val mBackgroundTintHelper: SkinCompatBackgroundHelper
    private val mImageHelper: SkinCompatImageHelper

    /**
     * Both helpers are built and loaded here, before applySkin or the setters below can use them.
     */
    init {
        mBackgroundTintHelper = SkinCompatBackgroundHelper(this)
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
        mImageHelper = SkinCompatImageHelper(this)
        mImageHelper.loadAttributes(attrs, defStyleAttr)
    }

    override fun applySkin() {
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.applySkin()
        }
        if (mImageHelper != null) {
            mImageHelper.applySkin()
        }
    }

    override fun setBackgroundResource(resId: Int) {
        // The background is set through the superclass first, then the helper is given the same id
        // to use on later skin changes.
        super.setBackgroundResource(resId)
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.onSetBackgroundResource(resId)
        }
    }

    fun setImageDrawableOnly(drawable: Drawable?) {
        // Clears any image tint so the drawable shows in its own colors, and marks the helper
        // skin-ignored before the drawable is set.
        ImageViewCompat.setImageTintList(this, null as ColorStateList?)
        if (mImageHelper != null) {
            mImageHelper.setSkinIgnored(true)
        }
        super.setImageDrawable(drawable)
    }

    /**
     * Clears the skin-ignored flag set by setImageDrawableOnly, then hands resId to the image
     * helper rather than to the superclass.
     */
    override fun setImageResource(resId: Int) {
        if (mImageHelper != null) {
            mImageHelper.setSkinIgnored(false)
        }
        mImageHelper?.setBackgroundResId(resId)
    }
}
