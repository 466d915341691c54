package free.local.mp3.music.player.colorful.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import unnamed.SkinSupportable
import unnamed.r70

class SkinCompatCircleImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : QMUIRadiusImageView(
    context, attrs, defStyleAttr), SkinSupportable {
    private val mImageHelper: r70

    init {

        mImageHelper = r70(this)
        mImageHelper.a(attrs, defStyleAttr)
    }

    override fun applySkin() {
        if (mImageHelper != null) {
            mImageHelper.a()
        }
    }

    fun setImageDrawableOnly(drawable: Drawable?) {
        // Clears any earlier color filter so it does not tint the new drawable.
        colorFilter = null
        if (mImageHelper != null) {
            mImageHelper.a(true)
        }
        super.setImageDrawable(drawable)
    }

    override fun setImageResource(resId: Int) {
        // The helper is passed false before it loads the resource; super.setImageResource is not
        // called.
        if (mImageHelper != null) {
            mImageHelper.a(false)
        }
        mImageHelper.b(resId)
    }
}
