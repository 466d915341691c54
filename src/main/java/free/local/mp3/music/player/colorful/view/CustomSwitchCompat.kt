/*
 * Switch whose thumb and track tints come from resource ids read from the layout. The ids are
 * resolved through the skin resources, so the tints follow the current skin. The constructor reads
 * both ids, recycles the typed array and then calls applySkin once. Every later applySkin resolves
 * the same ids again.
 */
package free.local.mp3.music.player.colorful.view

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.appcompat.R
import skin.support.content.res.SkinCompatResources
import androidx.appcompat.widget.SwitchCompat
import skin.support.widget.SkinCompatSupportable

class CustomSwitchCompat(context: Context, attrs: AttributeSet) : SwitchCompat(context,attrs),
    SkinCompatSupportable {
    /**
     * 0 means the layout set no tint; both ids are public vars and can be changed before
     * applySkin.
     */
    var thumbTintID = 0
    var trackTintID = 0
    /**
     * Holds the thumb tint id as read from the layout, and keeps it even if thumbTintID is changed
     * later.
     */
    val xmlThumbTintID: Int

    init {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.SwitchCompat,
                0, 0
            )
        try {
            if (typedArray.hasValue(R.styleable.SwitchCompat_thumbTint)){
                thumbTintID = typedArray.getResourceId(R.styleable.SwitchCompat_thumbTint,0)
            }
            if (typedArray.hasValue(R.styleable.SwitchCompat_trackTint)){
                trackTintID = typedArray.getResourceId(R.styleable.SwitchCompat_trackTint,0)
            }
            xmlThumbTintID = thumbTintID
        } finally {
            // Recycled in finally, so the typed array is released even when reading it throws.
            typedArray.recycle()
        }
        // Applies the skinned tints right away instead of waiting for the first skin change.
        applySkin()
    }

    override fun applySkin() {
        // Each tint is applied only when the layout set it.
        if (thumbTintID != 0){
            val thumbTintColorList: ColorStateList? = SkinCompatResources.getColorStateList(context,thumbTintID)
            thumbTintList = thumbTintColorList
        }
        if (trackTintID == 0){
            return
        }
        val trackTintColorList: ColorStateList? = SkinCompatResources.getColorStateList(context,trackTintID)
        trackTintList = trackTintColorList
    }
}
