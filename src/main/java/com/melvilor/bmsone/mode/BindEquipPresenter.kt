/*
 * Sends a bind request for a macId through a RequestOrder and reports the CommBean reply to the
 * view's onBind; an error produces no callback.
 */
package com.melvilor.bmsone.mode

import android.content.Context

import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.bmsone.bean.CommBean

class BindEquipPresenter(var mContext: Context) : BindEquipMode.Presenter() {
    var model: RequestOrder<Any> = RequestOrder()

    override fun bindEquip(macId: String) {

        // The view must be attached here, since getView()!! throws otherwise.
        model.bindEquip(mContext, macId, getView()!!.bindLifecycle(), object : ObserverResponseListener<CommBean>() {
            override fun onNext(t: CommBean?) {
                getView().onBind(t!!)
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        })
    }


}
