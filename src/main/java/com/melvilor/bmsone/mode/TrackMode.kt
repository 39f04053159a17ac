/*
 * Contract for loading a device's track history between two times, answered through onTrackList
 * with a HisTrackListBean.
 */
package com.melvilor.bmsone.mode

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.bmsone.bean.HisTrackListBean

class TrackMode {
    interface View : BaseView {
        fun onTrackList(bean: HisTrackListBean)
    }

    abstract class Presenter : BasePresenter<TrackMode.View>() {
        abstract fun trackList(macId: String, from: Long, to: Long)
    }
}
