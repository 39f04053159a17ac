package com.melvilor.bmsone.mode

import android.content.Context

import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.bmsone.bean.CommBean

class BmsSystemPresenter(var mContext: Context) : BmsMode.PresenterSystem() {

    var model: RequestOrder<Any> = RequestOrder<Any>()

    /**
     * Asks for a factory reset (bms/restore-factory); the reply goes to onBmsRestart, and an error gives no
     * callback.
     */
    override fun setBmsRestart(macid: String) {
        var osbserver = object : ObserverResponseListener<CommBean>() {
            override fun onNext(t: CommBean?) {
                view.onBmsRestart(t!!)

            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        }
        // The view must be set before this is called.
        model.setBmsRestart(mContext, macid, view!!.bindLifecycle<Any>(), osbserver)
    }
}
