/*
 * Fulfils MapFenceMode.Presenter over one RequestOrder. getLocalMsg passes a LocalMsgBean to
 * onLocalMsg. addFence, editFence and deleteFence each send their fields on unchanged and route
 * the resulting CommBean to the single onFenceBack callback, each with its own fixed tag. Each
 * method reads view!! as it starts, and no onError passes anything to the view.
 */
package com.melvilor.bmsone.mode

import android.content.Context
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.bmsone.bean.CommBean
import com.melvilor.bmsone.bean.LocalMsgBean

class MapFencePresenter(var mContext: Context) : MapFenceMode.Presenter() {

    var model = RequestOrder<Any>()

    override fun getLocalMsg(macId: String) {
        model.getLocalMsg(mContext, macId, view!!.bindLifecycle<Any>(), object : ObserverResponseListener<LocalMsgBean>() {
            override fun onNext(bean: LocalMsgBean?) {
                view.onLocalMsg(bean!!)
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        })
    }

    override fun addFence(macid: String, fenceName: String, status: String, lat: String, lng: String, radius: String) {
        // Coordinates and radius are passed on as the strings given; nothing here parses them or
        // checks their range.
        model.newMapFence(mContext, macid, fenceName, status, lat, lng, radius, view!!.bindLifecycle<Any>(), object : ObserverResponseListener<CommBean>() {
            override fun onNext(bean: CommBean?) {
                // This literal tag differs from the ones editFence and deleteFence use, so
                // onFenceBack can tell the three results apart.
                view!!.onFenceBack(bean!!, "添加")
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        })
    }

    override fun editFence(macid: String, id: String, fenceName: String, status: String, lat: String, lng: String, radius: String) {
        // id selects the fence to change; the other fields are the same strings addFence sends.
        model.editMapFence(mContext, macid, id, fenceName, status, lat, lng, radius, view!!.bindLifecycle<Any>(), object : ObserverResponseListener<CommBean>() {
            override fun onNext(bean: CommBean?) {
                view!!.onFenceBack(bean!!, "保存")
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        })
    }

    override fun deleteFence(macid: String, id: String) {
        model.deleteMapFence(mContext, macid, id, view!!.bindLifecycle<Any>(), object : ObserverResponseListener<CommBean>() {
            override fun onNext(bean: CommBean?) {
                // The third of the three distinct tags marks a deletion result.
                view!!.onFenceBack(bean!!, "删除")
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        })
    }
}
