/*
 * Wraps the list of ItemAlarmList entries carried inside an AlarmListBean.
 */
package com.melvilor.bmsone.bean.new_

data class DataAlarmList(
    val list: List<ItemAlarmList>,
)
