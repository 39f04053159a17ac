/*
 * Sends one command to a device by passing macId, cmd and the possibly null param to
 * RequestOrder.sendOrder, then hands the CommBean reply to the view's onSend. A null view or reply
 * throws through !!, and errors reach an empty onError.
 */
package com.melvilor.bmsone.mode

import android.content.Context

import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.bmsone.bean.CommBean

class SendOrderPresenter(var mContext: Context) : SendOrderMode.Presenter() {

    var model = RequestOrder<Any>()

    override fun sendOrder(macId: String, cmd: String, param: String?) {
        model.sendOrder(mContext, macId, cmd, param, getView()!!.bindLifecycle(), object : ObserverResponseListener<CommBean>() {
            override fun onNext(t: CommBean?) {
                getView()!!.onSend(t!!)
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {

            }

        })
    }
}
