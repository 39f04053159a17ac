/*
 * Pairs a view that receives an AlarmListBean through onAlarmData with an abstract presenter whose
 * getAlarmData takes a start value and a macid.
 */
package com.melvilor.bmsone.mode

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.bmsone.bean.AlarmListBean

class AlarmModel {

    interface View : BaseView {
        fun onAlarmData(bean: AlarmListBean)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getAlarmData(from: Long, macid: String)
    }
}
