/*
 * List entry with an optional title; its item type is private and stays 0.
 */
package unnamed

import com.chad.library.adapter.base.entity.MultiItemEntity

class MultiItemTitle:MultiItemEntity {

    companion object

    var title: String? = null

    override fun getItemType(): Int {
        return itemType
    }

    private var itemType: Int = 0


}
