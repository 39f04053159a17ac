/*
 * Declares two fence contracts. View and Presenter cover a location lookup plus adding, editing
 * and deleting a fence, while ViewList and PresenterList cover fetching a device's fence list.
 */
package com.melvilor.bmsone.mode

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.bmsone.bean.CommBean
import com.melvilor.bmsone.bean.LocalMsgBean
import com.melvilor.bmsone.bean.MapFenceListBean

class MapFenceMode{

    interface View : BaseView {
        fun onLocalMsg(bean: LocalMsgBean)
        /**
         * All three fence changes report through this one callback, and tag tells which operation
         * produced bean.
         */
        fun onFenceBack(bean: CommBean, tag: String)
    }

    interface ViewList : BaseView {
        fun onFenceListData(bean: MapFenceListBean)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getLocalMsg(macId: String)
        abstract fun addFence(macid:String,fenceName:String,status:String,lat:String,lng:String,radius:String)
        /**
         * editFence takes the same string fields as addFence plus the id of the fence to change;
         * deleteFence needs only macid and id.
         */
        abstract fun editFence(macid:String, id:String, fenceName:String, status:String, lat:String, lng:String, radius:String)
        abstract fun deleteFence(macid:String, id:String)
    }

    abstract class PresenterList : BasePresenter<ViewList>() {
        abstract fun getFenceListData(macid: String)
    }

}
