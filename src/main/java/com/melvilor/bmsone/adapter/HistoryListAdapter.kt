/*
 * Lists search-history strings one per row, showing each string as is and registering item_click
 * so the owner gets taps through the child-click callback.
 */
package com.melvilor.bmsone.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvilor.bmsone.R

import java.util.ArrayList

class HistoryListAdapter(data: ArrayList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_hitory, data) {
    protected override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(R.id.mTvName, item)
        helper.addOnClickListener(R.id.item_click)
    }
}
