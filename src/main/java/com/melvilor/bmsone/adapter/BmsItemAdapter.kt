/*
 * Fills each item_bms_cusitem cell with one StateV2Vars entry. Its value always goes to mTvValue,
 * while mTvLabel gets label or label_eng depending on MyApplication.changeLanguage;
 * BmsItemListAdapter builds one of these per group.
 */
package com.melvilor.bmsone.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvilor.bmsone.MyApplication
import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.StateV2Vars

class BmsItemAdapter(data: ArrayList<StateV2Vars>?) : BaseQuickAdapter<StateV2Vars, BaseViewHolder>(R.layout.item_bms_cusitem, data) {

    override fun convert(helper: BaseViewHolder, item: StateV2Vars) {
        helper.setText(R.id.mTvValue, item.value)
        if (MyApplication.changeLanguage(mContext)) {
            helper.setText(R.id.mTvLabel, item.label)
        } else {
            helper.setText(R.id.mTvLabel, item.label_eng)
        }
    }

}
