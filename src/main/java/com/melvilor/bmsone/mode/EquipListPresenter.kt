/*
 * Implements the list contract over RequestOrder, reusing the same getBmsMsg request as
 * BmsPresenter. Each observer captures its call's arguments and returns them with the reply, so
 * the view can match a response to the device, page or type it asked for. Errors are only logged,
 * and the view gets no callback for them.
 */
package com.melvilor.bmsone.mode

import android.content.Context
import android.util.Log

import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.bmsone.bean.BmsMsgBean
import com.melvilor.bmsone.bean.EquipListBean

class EquipListPresenter(var mContext: Context) : EquipListMode.Presenter(){

    var model: RequestOrder<Any> = RequestOrder<Any>()

    override fun getBmsMsg(macid: String, name: String, bleId: String, bleKey: String, device_type: String) {
        var osbserver = object : ObserverResponseListener<BmsMsgBean>() {
            override fun onNext(t: BmsMsgBean?) {
                // These values come from this call and are not read from the reply, so overlapping
                // calls each echo their own.
                view.onBmsMsg(t!!,macid,name,bleId,bleKey,device_type)
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
                // Logs the error under a fixed tag.
                Log.i("1001",e.toString())
            }
        }
        model.getBmsMsg(mContext, macid, view!!.bindLifecycle<Any>(), osbserver)
    }

    override fun getEquipList(id: String?, page: Int, search: String?,type: String) {
        var osbserver = object : ObserverResponseListener<EquipListBean>() {
            override fun onNext(t: EquipListBean?) {
                // A reply is reported with its own arguments: a late answer to page 1 still
                // arrives as onEquipListData(bean, 1, type).
                view.onEquipListData(t!!,page,type)
            }
            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
                Log.i("1001",e.toString())
            }
        }
        // id and search are passed through as given, including null.
        model.getEquipListData(mContext,id,page,search,type,view!!.bindLifecycle<Any>(),osbserver)
    }


}
