/*
 * Loads two independent kinds of device info by macId through RequestOrder. getLocalMsg hands a
 * LocalMsgBean to onLocalMsg, and payMsg hands a PayMsgBean to onPayMsg. The view may call either
 * or both in any order, and each reply arrives on its own callback.
 */
package com.melvilor.bmsone.mode

import android.content.Context

import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.bmsone.bean.LocalMsgBean
import com.melvilor.bmsone.bean.PayMsgBean

class EquipInfoPresenter(var mContext: Context) : EquipSetModel.PresenterInfo()  {

    var model: RequestOrder<Any> = RequestOrder<Any>()

    override fun getLocalMsg(macId: String) {
        var osbserver = object : ObserverResponseListener<LocalMsgBean>() {
            override fun onNext(t: LocalMsgBean?) {
                // !! turns a null reply into an exception rather than a callback.
                view.onLocalMsg(t!!)

            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        }
        // view!! needs an attached view at call time, or it throws before the request is made.
        model.getLocalMsg(mContext, macId, view!!.bindLifecycle<Any>(), osbserver)

    }

    override fun payMsg(macId: String) {
        var osbserver = object : ObserverResponseListener<PayMsgBean>() {
            override fun onNext(t: PayMsgBean?) {
                view.onPayMsg(t!!)

            }

            // An error is swallowed, and onPayMsg is not called.
            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        }
        model.payMsg(mContext, macId, view!!.bindLifecycle<Any>(), osbserver)
    }
}
