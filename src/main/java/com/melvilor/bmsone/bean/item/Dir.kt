/*
 * Wraps an ItemGroupList as a tree-view row that always renders with the item_dir layout.
 */
package com.melvilor.bmsone.bean.item

import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.ItemGroupList

import tellh.com.recyclertreeview_lib.LayoutItemType

class Dir(var bean: ItemGroupList) : LayoutItemType {
    override fun getLayoutId(): Int {
        return R.layout.item_dir
    }

}
