/*
 * Glide target for the album art: once the drawable is ready it makes the play_img frame visible
 * and sets the image as its background. It puts the skin's cover foreground on top, or a default
 * one, and gives the album view its own drawable instance. Failure and clearing do nothing, so the
 * views keep what they last showed.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import free.local.mp3.music.player.R
import free.local.mp3.music.player.colorful.view.CustomSkinCompatImageView
import free.local.mp3.music.player.modle.SongInfo

class AlbumArtTarget(
    private val albumArtView: CustomSkinCompatImageView,
    private val fragment: PlayFragment,
    info: SongInfo
) : CustomTarget<Drawable>() {

    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onLoadFailed(placeholder: Drawable?) {
    }

    override fun onResourceReady(
        resource: Drawable,
        transition: Transition<in Drawable>?
    ) {
        fragment.requireView().findViewById<FrameLayout>(R.id.play_img).setVisibleOrGone(true)
        // When the skin has no play_cover_foreground, the null result selects the bundled default
        // resource below.
        val drawable = SkinManager.instance.getDrawable(R.drawable.play_cover_foreground)
        fragment.requireView().findViewById<FrameLayout>(R.id.play_img).background = resource
        if (drawable != null) {
            fragment.requireView().findViewById<View>(R.id.foreground_play_img).background = drawable
        } else {
            fragment.requireView().findViewById<View>(R.id.foreground_play_img).setBackgroundResource(
                R.drawable.play_cover_foreground_default
            )
        }
        // mutate followed by constantState.newDrawable gives the album view a separate drawable
        // instance from the one used as the frame background; if there is no constant state, null
        // is passed.
        albumArtView.setImageDrawableOnly(resource.mutate().constantState?.newDrawable())
    }
}
