/*
 * Binds BMS history records to item_history rows: a time in seconds formatted by TimeUtils with a
 * trailing colon, a bracketed label, and the value in parentheses followed by its description.
 * MyApplication.changeLanguage picks both the field set (label/desc or their _eng forms) and the
 * bracket style.
 */
package com.melvilor.bmsone.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvilor.bmsone.MyApplication
import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.ItemBmsHistory

import java.text.SimpleDateFormat
import java.util.Locale

class BmsHistoryAdapter(data: MutableList<ItemBmsHistory>?) : BaseQuickAdapter<ItemBmsHistory, BaseViewHolder>(R.layout.item_history, data) {

    var format: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    override fun convert(helper: BaseViewHolder, item: ItemBmsHistory) {
        helper.setText(R.id.mTvTime, TimeUtils.millis2String(item.time.toLong() * 1000L) + ":")
        if (MyApplication.changeLanguage(mContext)) {
            helper.setText(R.id.mTvLabel, "《" + item.label + "》")
            // For example, value 3 with desc "x" is shown as "(3)x", with no space between them.
            helper.setText(R.id.mTvValue, "(" + item.value + ")" + item.desc)
        } else {
            helper.setText(R.id.mTvLabel, "<" + item.label_eng + ">")
            helper.setText(R.id.mTvValue, "(" + item.value + ")" + item.desc_eng)
        }
    }
}
