/*
 * Binds alarm records to item_alarm rows, showing the send time as a formatted date and the alarm
 * text. When MyApplication.changeLanguage returns true the text is alarm_desc, otherwise
 * alarm_desc_eng.
 */
package com.melvilor.bmsone.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvilor.bmsone.MyApplication
import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.ItemAlarmList

class AlarmAdapter(data: MutableList<ItemAlarmList>?) : BaseQuickAdapter<ItemAlarmList, BaseViewHolder>(R.layout.item_alarm, data) {

    override fun convert(helper: BaseViewHolder, item: ItemAlarmList) {
        // send_time is multiplied by 1000 to turn seconds into the milliseconds that
        // TimeUtils.millis2String expects.
        helper.setText(R.id.mTvTime, TimeUtils.millis2String(item.send_time * 1000))
        if (MyApplication.changeLanguage(mContext)) {
            helper.setText(R.id.mTvAlarm, item.alarm_desc)
        } else {
            helper.setText(R.id.mTvAlarm, item.alarm_desc_eng)
        }
    }
}
