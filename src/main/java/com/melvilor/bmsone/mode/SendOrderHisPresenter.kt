/*
 * Fetches one page of sent-order history for a device. getSendOrderHis passes macId, page and size
 * unchanged to RequestOrder.sendOrderHis and delivers the SendOrderHisBean to the view's
 * onSendHis. It requires an attached view and a non-null result, and failures reach an empty
 * onError.
 */
package com.melvilor.bmsone.mode

import android.content.Context

import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.bmsone.bean.SendOrderHisBean

class SendOrderHisPresenter(var mContext: Context) : SendOrderMode.PresenterHis() {

    var model = RequestOrder<Any>()

    override fun getSendOrderHis(macId: String, page: Int, size: Int) {
        model.sendOrderHis(mContext, macId, page, size, getView()!!.bindLifecycle(), object : ObserverResponseListener<SendOrderHisBean>() {
            override fun onNext(t: SendOrderHisBean?) {
                getView()!!.onSendHis(t!!)
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {

            }
        })
    }

}
