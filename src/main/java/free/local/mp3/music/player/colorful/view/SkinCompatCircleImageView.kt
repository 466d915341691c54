/*
 * Rounded image view whose image follows skin changes through one helper, which loads the image
 * attribute at construction and re-applies it on applySkin. setImageDrawableOnly turns skinning
 * off for a plain drawable, and setImageResource turns it back on.
 */
package free.local.mp3.music.player.colorful.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import skin.support.widget.SkinCompatSupportable
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import unnamed.SkinCompatImageHelper

class SkinCompatCircleImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : QMUIRadiusImageView(
    context, attrs, defStyleAttr), SkinCompatSupportable {
    private val mImageHelper: SkinCompatImageHelper

    init {

        mImageHelper = SkinCompatImageHelper(this)
        mImageHelper.loadAttributes(attrs, defStyleAttr)
    }

    override fun applySkin() {
        if (mImageHelper != null) {
            mImageHelper.applySkin()
        }
    }

    fun setImageDrawableOnly(drawable: Drawable?) {
        // Clears the color filter and marks the helper skin-ignored before setting the drawable,
        // so the image shows as given.
        colorFilter = null
        if (mImageHelper != null) {
            mImageHelper.setSkinIgnored(true)
        }
        super.setImageDrawable(drawable)
    }

    /**
     * Turns skinning back on and hands resId to the helper rather than to the superclass.
     */
    override fun setImageResource(resId: Int) {
        if (mImageHelper != null) {
            mImageHelper.setSkinIgnored(false)
        }
        mImageHelper.setBackgroundResId(resId)
    }
}
