/*
 * Sends one named parameter value for the device given by macid and passes the BmsParamBean reply
 * to the view's onParamSet.
 */
package com.melvilor.bmsone.mode

import android.content.Context

import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.bmsone.bean.BmsParamBean

class BmsParamPresenter(var mContext:Context) : BmsMode.PresenterParam()  {

    var model: RequestOrder<Any> = RequestOrder<Any>()

    override fun setParamSet(macid: String,name:String, value: String) {
        var osbserver = object : ObserverResponseListener<BmsParamBean>() {
            override fun onNext(t: BmsParamBean?) {
                // The !! means a null reply throws here and never reaches the view.
                view.onParamSet(t!!)

            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        }

        // view!! requires an attached view when this is called, or it throws before the request is
        // made.
        model.setBmsParam(mContext, macid,name,value,view!!.bindLifecycle<Any>(),osbserver)
    }
}
