package unnamed

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import free.local.mp3.music.player.R
import free.local.mp3.music.player.colorful.view.CustomSkinCompatImageView
import free.local.mp3.music.player.modle.SongInfo

class AlbumArtTarget(
    private val albumArtView: CustomSkinCompatImageView,
    private val fragment: PlayFragment,
    info: SongInfo
) : pw<Drawable>() {

    override fun c_4(placeholder: Drawable?) {
    }

    override fun a(placeholder: Drawable?) {
    }

    /**
     * On success the art becomes the play_img background and the content of the image view. The
     * skin drawable is preferred for the foreground, with a fixed resource as the fallback.
     */
    override fun a(
        resource: Drawable,
        transition: yw<in Drawable>?
    ) {
        ViewUtils.setVisibleOrGone(fragment.requireView().findViewById<FrameLayout>(R.id.play_img), true)
        val drawable = SkinManager2.instance.getDrawable(2131165564)
        fragment.requireView().findViewById<FrameLayout>(R.id.play_img).background = resource
        if (drawable != null) {
            fragment.requireView().findViewById<View>(R.id.foreground_play_img).background = drawable
        } else {
            fragment.requireView().findViewById<View>(R.id.foreground_play_img).setBackgroundResource(
                2131165427
            )
        }
        // A separate Drawable instance is needed because resource is already the play_img
        // background. One instance holds a single set of bounds and a single callback.
        albumArtView.setImageDrawableOnly(resource.mutate().constantState?.newDrawable())
    }
}
