/*
 * Applies a skinnable image resource and optional tint to one ImageView. loadAttributes reads the
 * ids from XML, and each applySkin call resolves them through the current skin resources, then
 * sets the drawable and the tint. setSkinIgnored stops applySkin from changing the image, though a
 * circle image's color filter is still cleared.
 */
package unnamed

import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat
import free.local.mp3.music.player.R
import free.local.mp3.music.player.app.App
import free.local.mp3.music.player.colorful.view.SkinCompatCircleImageView
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatHelper

class SkinCompatImageHelper(private val imageView: ImageView) : SkinCompatHelper() {
    /**
     * Holds the image drawable id that applySkin sets; 0 means none, and then the image is left
     * unchanged.
     */
    private var backgroundResId = 0
    private var tintResId = 0
    private var tintMode = 0
    private var skinIgnored = false

    fun setSkinIgnored(ignored: Boolean) {
        skinIgnored = ignored
    }

    fun setBackgroundResId(backgroundResId: Int) {
        this.backgroundResId = backgroundResId
        applySkin()
    }

    fun loadAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        var a: TypedArray? = null
        try {
            a = imageView.context.obtainStyledAttributes(attrs,
                    R.styleable.CustomSkinCompatImageView, defStyleAttr, 0)
            backgroundResId = a.getResourceId(R.styleable.CustomSkinCompatImageView_skinSrc, 0)
            a.getResourceId(R.styleable.CustomSkinCompatImageView_skinSrcUnused, 0)
            tintResId = a.getResourceId(R.styleable.CustomSkinCompatImageView_skinTint, 0)
            tintMode = a.getInt(R.styleable.CustomSkinCompatImageView_skinTintMode, 0)
        } finally {
            // The TypedArray is recycled even if a read throws.
            a?.recycle()
        }

        applySkin()
    }

    override fun applySkin() {
        if (imageView is SkinCompatCircleImageView) imageView.colorFilter = null
        if (skinIgnored) return
        backgroundResId = SkinCompatHelper.checkResourceId(backgroundResId)
        // A zero id, whether it was never set or was returned by checkResourceId, ends the method
        // here.
        if (backgroundResId == 0) return
        // true when no tint is to be applied
        val skipTint = tintResId == 0 || !SkinManager.instance.shouldTint(backgroundResId, tintMode)
        val background = SkinCompatResources.getDrawable(imageView.context, backgroundResId)
        if (background != null) {
            // An earlier tint is cleared when this skin applies none, so it does not carry over to
            // the new drawable.
            if (skipTint && ImageViewCompat.getImageTintList(imageView) != null) {
                ImageViewCompat.setImageTintList(imageView, null)
            }
            // mutate gives this view its own drawable state, so tinting it does not affect other
            // users of the same drawable.
            imageView.setImageDrawable(background.mutate())
        }
        if (!skipTint) {
            try {
                val tintColor = SkinCompatResources.getColorStateList(App.instance.applicationContext, tintResId)
                // Circle views get a SRC_ATOP color filter with the list's default color; other
                // views get the whole tint list.
                if (imageView is SkinCompatCircleImageView)
                    imageView.setColorFilter(tintColor.defaultColor, PorterDuff.Mode.SRC_ATOP) else
                ImageViewCompat.setImageTintList(imageView, tintColor)
            } catch (e: Exception) {
                // A failure to resolve or apply the tint is only logged through
                // printStackTraceWhenDebug.
                e.printStackTraceWhenDebug()
            }
        }
    }
}
