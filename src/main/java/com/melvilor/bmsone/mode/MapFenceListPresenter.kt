/*
 * Fulfils MapFenceMode.PresenterList: getFenceListData asks RequestOrder for one macid's fence
 * list and gives the MapFenceListBean to the attached view.
 */
package com.melvilor.bmsone.mode

import android.content.Context
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.bmsone.bean.MapFenceListBean

/**
 * Because this class extends PresenterList rather than Presenter, its view is a ViewList, and only
 * onFenceListData can be reached.
 */
class MapFenceListPresenter(var mContext: Context) : MapFenceMode.PresenterList() {

    var model = RequestOrder<Any>()

    override fun getFenceListData(macid: String) {
        // Throws if no view is attached when called; a null bean in onNext throws too.
        model.getMapFenceList(mContext,macid,view!!.bindLifecycle<Any>(),object : ObserverResponseListener<MapFenceListBean>(){
            override fun onNext(bean: MapFenceListBean?) {
                view.onFenceListData(bean!!)
            }

            // Errors are not passed to the view.
            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        })
    }

}
