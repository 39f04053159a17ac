/*
 * Fetches BMS history data for a macid between from and to through a RequestOrder and hands the
 * BmsHisBean to the view's onBmsHisData.
 */
package com.melvilor.bmsone.mode

import android.content.Context

import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.bmsone.bean.BmsHisBean

class BmsCusStaPresenter(var mContext: Context) : BmsMode.PresenterCusSta() {

    var model: RequestOrder<Any> = RequestOrder()

    /**
     * from and to are forwarded unchanged, unlike AlarmPresenter, which divides by 1000;
     * exceptions while starting the request or inside the view callback are caught and ignored.
     */
    override fun getBmsHis(macid: String, from: Long, to: Long) {
        try {
            model.getBmsHis(mContext, macid, from, to, getView()!!.bindLifecycle(), object : ObserverResponseListener<BmsHisBean>() {
                override fun onNext(t: BmsHisBean?) {
                    try {
                        getView().onBmsHisData(t!!)
                    } catch (e: Exception) {
                    }
                }

                override fun onError(e: ExceptionHandle.ResponeThrowable?) {
                }
            })
        } catch (e: Exception) {
        }
    }


}
