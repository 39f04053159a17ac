/*
 * Requests one page of BMS alarms for a macid between from and to, then hands the BmsAlarmBean and
 * the requested page number to the view's onBmsAlarm.
 */
package com.melvilor.bmsone.mode

import android.content.Context

import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.bmsone.bean.BmsAlarmBean

class BmsAlarmPresenter(var mContext: Context) : BmsMode.PresenterAlarm() {
    var model: RequestOrder<Any> = RequestOrder()

    /**
     * Exceptions from starting the request or from the view's onBmsAlarm are caught and ignored,
     * and onError does nothing, so a failure gives the view no callback.
     */
    override fun getBmsAlarm(macid: String, from: Long, to: Long, page: Int) {
        try {
            model.getBmsAlarm(mContext, macid, from, to, page, getView()!!.bindLifecycle(), object : ObserverResponseListener<BmsAlarmBean>() {
                override fun onNext(t: BmsAlarmBean?) {
                    try {
                        getView().onBmsAlarm(t!!, page)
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
