/*
 * Implements PayMode.Presenter by passing macId, the view's bindLifecycle() result and a listener
 * to RequestOrder. payMsg results go to onPayMsg and pay results go to onPay. Both need an
 * attached view and a non-null response, because the !! checks throw otherwise. Failures end in an
 * empty onError.
 */
package com.melvilor.bmsone.mode

import android.content.Context

import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.bmsone.bean.PayBean
import com.melvilor.bmsone.bean.PayMsgBean

class PayMsgPresenter(var mContext: Context) : PayMode.Presenter() {

    var model = RequestOrder<Any>()

    override fun payMsg(macId: String) {
        model.payMsg(mContext, macId, getView()!!.bindLifecycle(), object : ObserverResponseListener<PayMsgBean>() {
            override fun onNext(t: PayMsgBean?) {
                getView()!!.onPayMsg(t!!)
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {

            }
        })
    }

    override fun pay(macId: String) {
        model.pay(mContext, macId, getView()!!.bindLifecycle(), object : ObserverResponseListener<PayBean>() {
            override fun onNext(t: PayBean?) {
                getView()!!.onPay(t!!)
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {

            }
        })
    }
}
