/*
 * A multi-type list entry that carries a position and always reports item type 2000.
 */
package unnamed

import com.chad.library.adapter.base.entity.MultiItemEntity

class HeaderItem(val position: Int): MultiItemEntity {
    override fun getItemType(): Int {
        return 2000
    }
}
