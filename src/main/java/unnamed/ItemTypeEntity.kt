/*
 * A single shared list entity whose item type is always 12.
 */
package unnamed

import com.chad.library.adapter.base.entity.MultiItemEntity

object ItemTypeEntity : MultiItemEntity {
    override fun getItemType(): Int = 12
}
