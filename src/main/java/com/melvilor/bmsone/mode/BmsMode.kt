/*
 * Groups paired MVP contracts for the BMS screens: each abstract presenter extends BasePresenter
 * typed to its matching view interface. A concrete presenter receives a request keyed by macid and
 * returns nothing, and the result arrives later through a callback on the paired view. Some views
 * take a shared bean type: CommBean for a put or a restart, and BmsParamBean for control orders
 * and parameter sets. Code that sees only such a view's callback cannot tell from the bean type
 * alone which kind of request produced it.
 */
package com.melvilor.bmsone.mode

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.bmsone.bean.BmsAlarmBean
import com.melvilor.bmsone.bean.BmsHisBean
import com.melvilor.bmsone.bean.BmsHistoryBean
import com.melvilor.bmsone.bean.BmsMsgBean
import com.melvilor.bmsone.bean.BmsParamBean
import com.melvilor.bmsone.bean.CommBean
import com.melvilor.bmsone.bean.StateBms

/**
 * Has no members of its own and serves only as a namespace for the nested contract pairs.
 */
class BmsMode {

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getBmsMsg(macid: String)
        abstract fun putBmsMsg(macid: String, bean:StateBms)
    }

    interface View : BaseView {
        fun onBmsMsg(bean: BmsMsgBean)
        fun onBmsPut(bean: CommBean)
    }

    abstract class PresenterHistroy : BasePresenter<ViewHistory>() {
        abstract fun getBmsHistory(macid: String, page: Int)
    }
    abstract class PresenterCusSta : BasePresenter<ViewCusSta>() {
        /**
         * from and to are Long bounds of the requested range, and they are passed as given.
         */
        abstract fun getBmsHis(macid: String, from: Long, to: Long)
    }

    interface ViewHistory : BaseView {
        /**
         * The callback carries an index next to the bean, while the matching presenter method
         * takes a page.
         */
        fun onBmsHistoryy(bean: BmsHistoryBean,index: Int)
    }


    abstract class PresenterAlarm : BasePresenter<ViewAlarm>() {
        abstract fun getBmsAlarm(macid: String,from: Long,to: Long,page:Int)
    }



    interface ViewAlarm : BaseView {
        fun onBmsAlarm(bean: BmsAlarmBean,index: Int)
    }

    interface ViewCusSta : BaseView {
        fun onBmsHisData(bean: BmsHisBean)
    }


    /**
     * All five commands report through the single onBmsOrder callback, so the view cannot tell
     * from the callback which command a reply answers.
     */
    abstract class PresenterControl : BasePresenter<ViewControl>() {
        abstract fun setBmsPower(macid: String, value: String)
        abstract fun setBmsEle(macid: String, value: String)
        abstract fun setBmsZero(macid: String)
        abstract fun setBmsRestartSys(macid: String)
        abstract fun setBmsCloseSys(macid: String)
    }


    interface ViewControl : BaseView {
        fun onBmsOrder(bean: BmsParamBean)
    }

    abstract class PresenterSystem : BasePresenter<ViewSystem>() {
        abstract fun setBmsRestart(macid: String)
    }
    /**
     * One call sets one named parameter, so changing several parameters takes one call per name.
     */
    abstract class PresenterParam : BasePresenter<ViewParam>() {
        abstract fun setParamSet(macid: String,name:String, value: String)
    }


    interface ViewSystem : BaseView {
        fun onBmsRestart(bean: CommBean)
    }

    interface ViewParam : BaseView {
        fun onParamSet(bean: BmsParamBean)
    }
}
