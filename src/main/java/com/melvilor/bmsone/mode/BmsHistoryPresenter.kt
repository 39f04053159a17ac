/*
 * Loads one page of BMS history for a macid through a RequestOrder and passes the BmsHistoryBean,
 * with the requested page, to the view's onBmsHistoryy.
 */
package com.melvilor.bmsone.mode

import android.content.Context

import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.bmsone.bean.BmsHistoryBean

class BmsHistoryPresenter(var mContext: Context) : BmsMode.PresenterHistroy() {

    var model: RequestOrder<Any> = RequestOrder()

    override fun getBmsHistory(macid: String, page: Int) {
        // The listener captures page, so the view gets the same number that was requested.
        model.getBmsHistory(mContext, macid, page, getView()!!.bindLifecycle(), object : ObserverResponseListener<BmsHistoryBean>() {
            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }

            override fun onNext(t: BmsHistoryBean?) {
                getView().onBmsHistoryy(t!!, page)
            }
        })

    }
}
