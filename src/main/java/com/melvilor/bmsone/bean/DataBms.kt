/*
 * Mutable Serializable payload of control flags, tab-hide flags, sets, state and time; every field
 * starts null.
 */
package com.melvilor.bmsone.bean

import java.io.Serializable
import java.util.ArrayList

class DataBms : Serializable {
    /**隐藏或显示控制按钮**/
    var bms_control_hide: BmsControlHide? = null

    /**隐藏 报警数据**/
    var close_alarm_data_tab: Int? = null

    /**隐藏 历史数据**/
    var close_history_data_tab: Int? = null

    /**
     * Serializing this object succeeds only if SetBms, StateBms and StateV2 instances are
     * Serializable too.
     */
    var sets: ArrayList<SetBms>? = null

    var state: StateBms? = null

    var state_v2: ArrayList<StateV2>? = null

    var time: Int? = null
}
