/*
 * Loads an alarm list for a macid through a RequestOrder and passes it to the view's onAlarmData;
 * an error reaches an empty handler and the view gets nothing.
 */
package com.melvilor.bmsone.mode

import android.content.Context

import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.bmsone.bean.AlarmListBean

class AlarmPresenter(var mContext: Context) : AlarmModel.Presenter() {

    var model: RequestOrder<Any> = RequestOrder()

    override fun getAlarmData(from: Long, macid: String) {

        // from is integer-divided by 1000 before sending, so 5000 becomes 5 and 1999 becomes 1; a
        // view must be attached here, since getView()!! throws otherwise.
        model.alarmList(mContext, macid, from / 1000, getView()!!.bindLifecycle(), object : ObserverResponseListener<AlarmListBean>() {
            override fun onNext(t: AlarmListBean?) {
                getView().onAlarmData(t!!)
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        })
    }


}
