package unnamed

import android.graphics.drawable.Drawable
import android.widget.ImageView
import free.local.mp3.music.player.colorful.view.CustomSkinCompatImageView
import free.local.mp3.music.player.colorful.view.SkinCompatCircleImageView

class DrawableImageViewTarget(view: ImageView) : qw<ImageView, Drawable>(view) {
    /**
     * Placeholder drawables are ignored, so the view keeps what it already shows.
     */
    override fun a(placeholder: Drawable?) {

    }

    override fun d(placeholder: Drawable?) {

    }

    /**
     * Skin-aware views take setImageDrawableOnly; any other ImageView gets plain setImageDrawable.
     */
    override fun a(resource: Drawable, transition: yw<in Drawable>?) {
        when (f) {
            is CustomSkinCompatImageView -> (f as CustomSkinCompatImageView).setImageDrawableOnly(resource)
            is SkinCompatCircleImageView -> (f as SkinCompatCircleImageView).setImageDrawableOnly(resource)
            else -> f.setImageDrawable(resource)
        }
    }

}
