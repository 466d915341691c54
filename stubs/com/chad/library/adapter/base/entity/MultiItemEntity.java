// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.github.CymChad:BaseRecyclerViewAdapterHelper),
// which is not served here: the row model of a multi-type list, as this app's items implement it.
package com.chad.library.adapter.base.entity;

/** A list item that tells a multi-type adapter which row layout it needs. */
public interface MultiItemEntity {
    /** The row type; BaseMultiItemQuickAdapter maps it to a layout registered with addItemType. */
    int getItemType();
}
