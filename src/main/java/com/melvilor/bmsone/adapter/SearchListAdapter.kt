/*
 * Shows each group's name and device count in a list row and passes taps on the whole row to the
 * child-click listener.
 */
package com.melvilor.bmsone.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.ItemGroupList

class SearchListAdapter(data: List<ItemGroupList>?) : BaseQuickAdapter<ItemGroupList, BaseViewHolder>(R.layout.item_group_list, data) {

    override fun convert(helper: BaseViewHolder, item: ItemGroupList) {
        helper.setText(R.id.mTvTitle, item.name)
        // The count is appended after a localized prefix string.
        helper.setText(R.id.mTvMsg, mContext.getString(R.string.tx_ui_321) + item.device_sum)
        helper.addOnClickListener(R.id.mItem)
    }
}
