/*
 * Contract pairs for a single device: one pair submits its editable fields and returns an
 * EquipSetBean, and the other fetches local and pay info by macId.
 */
package com.melvilor.bmsone.mode

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.bmsone.bean.EquipSetBean
import com.melvilor.bmsone.bean.LocalMsgBean
import com.melvilor.bmsone.bean.PayMsgBean

class EquipSetModel {

    abstract class Presenter : BasePresenter<View>() {
        /**
         * Every field is a non-null String, so a caller must supply a value for each one.
         */
        abstract fun setEquip(macid:String,name:String,car_number:String,master_name:String,phone:String,car_color:String,icon:String,remark:String)
    }

    interface View : BaseView {
        fun onEquipSet(bean:EquipSetBean)
    }
    /**
     * Its two requests are separate, and each has its own callback on ViewInfo.
     */
    abstract class PresenterInfo : BasePresenter<ViewInfo>() {
        abstract fun getLocalMsg(macId:String)
        abstract fun payMsg(macId:String)
    }

    interface ViewInfo : BaseView {
        fun onLocalMsg(bean: LocalMsgBean)
        fun onPayMsg(bean: PayMsgBean)
    }

}
