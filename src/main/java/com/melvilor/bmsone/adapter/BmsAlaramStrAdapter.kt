/*
 * Shows each plain string of the data list as-is in the mTvContent view of an item_bms_alaram row,
 * with no formatting or lookup applied.
 */
package com.melvilor.bmsone.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvilor.bmsone.MyApplication
import com.melvilor.bmsone.R

class BmsAlaramStrAdapter(data: MutableList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_bms_alaram, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        if (MyApplication.changeLanguage(mContext)) {
            helper.setText(R.id.mTvContent, item)
        } else {
            helper.setText(R.id.mTvContent, item)
        }
    }
}
