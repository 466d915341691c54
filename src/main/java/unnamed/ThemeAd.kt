package unnamed

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A theme row of the folder lists (FilterAdapter type 8): the skin at index skinId, whose small
 * picture the row shows; tapping it opens SkinActivity with preview, the skin index to preview.
 */
class ThemeAd(val skinId: Int, val preview: Int = skinId) : MultiItemEntity {
    override fun getItemType(): Int = 8
}
