/*
 * Glide target that shows a loaded drawable in its ImageView, routing it through
 * setImageDrawableOnly when the view is one of two skin image view classes and through
 * setImageDrawable otherwise.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import free.local.mp3.music.player.colorful.view.CustomSkinCompatImageView
import free.local.mp3.music.player.colorful.view.SkinCompatCircleImageView

class SkinImageViewTarget(view: ImageView) : CustomViewTarget<ImageView, Drawable>(view) {
    /**
     * A failed load shows no placeholder and leaves the current image.
     */
    override fun onLoadFailed(placeholder: Drawable?) {

    }

    /**
     * Clearing the request leaves the shown image in place.
     */
    override fun onResourceCleared(placeholder: Drawable?) {

    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // The two skin classes are checked before the plain ImageView case, which would also match
        // them.
        when (view) {
            is CustomSkinCompatImageView -> (view as CustomSkinCompatImageView).setImageDrawableOnly(resource)
            is SkinCompatCircleImageView -> (view as SkinCompatCircleImageView).setImageDrawableOnly(resource)
            else -> view.setImageDrawable(resource)
        }
    }

}
