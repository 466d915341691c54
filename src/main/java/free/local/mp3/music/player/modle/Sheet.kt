/*
 * Holds a named song sheet with a remark, optional path and numeric ID as a LitePal record that
 * reports list item type 1.
 */
package free.local.mp3.music.player.modle

import com.chad.library.adapter.base.entity.MultiItemEntity

import org.litepal.crud.LitePalSupport

/**
 * 歌单实体类。
 */
class Sheet(
    var name: String,
    var remark: String
) : LitePalSupport() , MultiItemEntity{

    var path: String? = null

    var sheetId: Int = 0

    /**
     * Set to the current time in milliseconds when the object is built.
     */
    var create: Long = System.currentTimeMillis()

    /**
     * Only name decides equality, so sheets sharing a name but not a sheetId compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Sheet)
            return other.name == this.name
        return false
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun getItemType() = 1
}
