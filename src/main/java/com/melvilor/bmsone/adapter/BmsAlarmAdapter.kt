/*
 * Binds BMS alarm entries to the same item_alarm layout as AlarmAdapter. It shows a formatted time
 * and picks alarm_desc or alarm_desc_eng by MyApplication.changeLanguage.
 */
package com.melvilor.bmsone.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvilor.bmsone.MyApplication
import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.ItemBmsAlarm

class BmsAlarmAdapter(data: MutableList<ItemBmsAlarm>?) : BaseQuickAdapter<ItemBmsAlarm, BaseViewHolder>(R.layout.item_alarm, data) {

    override fun convert(helper: BaseViewHolder, item: ItemBmsAlarm) {
        // time is converted with toLong() and scaled by 1000L from seconds to milliseconds, so the
        // product is computed as a Long.
        helper.setText(R.id.mTvTime, TimeUtils.millis2String(item.time.toLong() * 1000L))
        if (MyApplication.changeLanguage(mContext)) {
            helper.setText(R.id.mTvAlarm, item.alarm_desc)
        } else {
            helper.setText(R.id.mTvAlarm, item.alarm_desc_eng)
        }
    }
}
