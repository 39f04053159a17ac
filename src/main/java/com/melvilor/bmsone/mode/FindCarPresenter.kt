/*
 * Fulfils FindCarMode by handing getLocalMsg to a RequestOrder and passing the returned
 * LocalMsgBean to the attached view.
 */
package com.melvilor.bmsone.mode

import android.content.Context
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.bmsone.bean.LocalMsgBean

class FindCarPresenter(var mContext: Context) : FindCarMode.Presenter() {

    var model = RequestOrder<Any>()

    override fun getLocalMsg(macId: String) {
        // view!! throws if no view is attached when the call starts, and bean!! throws if onNext
        // gets null.
        model.getLocalMsg(mContext, macId, view!!.bindLifecycle<Any>(), object : ObserverResponseListener<LocalMsgBean>() {
            override fun onNext(bean: LocalMsgBean?) {
                view.onLocalMsg(bean!!)
            }

            // A failed request triggers no view callback.
            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        })
    }
}
