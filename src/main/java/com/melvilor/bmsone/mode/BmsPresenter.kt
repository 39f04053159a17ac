/*
 * Fetches a device's BMS message and sends it a StateBms update, both keyed by macid. The two
 * calls share one RequestOrder, and each call builds its own observer that forwards a successful
 * reply to onBmsMsg or onBmsPut. Errors reach an empty handler, so the view gets no callback for
 * them.
 */
package com.melvilor.bmsone.mode

import android.content.Context

import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.bmsone.bean.BmsMsgBean
import com.melvilor.bmsone.bean.CommBean
import com.melvilor.bmsone.bean.StateBms

class BmsPresenter(var mContext: Context) : BmsMode.Presenter() {

    /**
     * Created once per presenter and reused by both requests.
     */
    var model: RequestOrder<Any> = RequestOrder<Any>()

    override fun getBmsMsg(macid: String) {
        var osbserver = object : ObserverResponseListener<BmsMsgBean>() {
            override fun onNext(t: BmsMsgBean?) {
                // A null reply throws at !! instead of reaching the view.
                view.onBmsMsg(t!!)
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        }
        model.getBmsMsg(mContext, macid, view!!.bindLifecycle<Any>(), osbserver)
    }

    override fun putBmsMsg(macid: String, bean: StateBms) {
        var osbserver = object : ObserverResponseListener<CommBean>() {
            override fun onNext(t: CommBean?) {
                view.onBmsPut(t!!)
            }
            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        }
        // Call only while a view is attached, because view!! throws otherwise.
        model.putBmsMsg(mContext, macid, bean,view!!.bindLifecycle<Any>(), osbserver)
    }
}
