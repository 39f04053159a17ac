/*
 * Renders grouped StateV2 entries: each item_bms_cusitem_list row shows a group title and a nested
 * two-column grid of the group's vars. Each grid is filled by a new BmsItemAdapter created on
 * every bind.
 */
package com.melvilor.bmsone.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvilor.bmsone.MyApplication
import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.StateV2

class BmsItemListAdapter(data: ArrayList<StateV2>?) : BaseQuickAdapter<StateV2, BaseViewHolder>(R.layout.item_bms_cusitem_list, data) {

    override fun convert(helper: BaseViewHolder, item: StateV2) {
        val tv = helper.getView<TextView>(R.id.mTvLabel)
        if (MyApplication.changeLanguage(mContext)) {
            tv.text = item.class_2
        } else {
            tv.text = item.class_eng
        }
        // The title is hidden when the chosen class text is empty, so unnamed groups take no
        // space. The VISIBLE branch is needed because rows are recycled and could still be hidden
        // from an earlier bind.
        if (TextUtils.isEmpty(tv.text.toString())) {
            tv.visibility = View.GONE
        } else {
            tv.visibility = View.VISIBLE
        }

        val recyclerView = helper.getView<RecyclerView>(R.id.mRecycler)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = GridLayoutManager(mContext, 2)
        recyclerView.adapter = BmsItemAdapter(item.vars)
    }
}
