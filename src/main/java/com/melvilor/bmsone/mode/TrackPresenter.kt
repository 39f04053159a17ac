/*
 * Loads a device's track history between two times and gives the HisTrackListBean to the view's
 * onTrackList. It needs an attached view and a non-null result, and failures end in an empty
 * onError.
 */
package com.melvilor.bmsone.mode

import android.content.Context

import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.bmsone.bean.HisTrackListBean

class TrackPresenter(var mContext: Context) : TrackMode.Presenter() {
    var model = RequestOrder<Any>()

    /**
     * Long division truncates, so a from of 1699 ms becomes 1 s and sub-second precision is
     * dropped before the request.
     */
    override fun trackList(macId: String, from: Long, to: Long) {
        // milliseconds to seconds
        model.getTrackList(mContext, macId, from / 1000, to / 1000, getView()!!.bindLifecycle(), object : ObserverResponseListener<HisTrackListBean>() {
            override fun onNext(t: HisTrackListBean?) {
                getView()!!.onTrackList(t!!)
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {

            }

        })
    }
}
