/*
 * Sends BMS control commands for a macid through one RequestOrder: two carry a string value, three
 * carry none. Every reply, a BmsParamBean, goes to the same view method onBmsOrder, so the view
 * cannot tell from the call alone which command answered. Each command needs an attached view,
 * because getView()!! is evaluated when the request is built, and an error produces no callback.
 */
package com.melvilor.bmsone.mode

import android.content.Context

import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.bmsone.bean.BmsParamBean

class BmsControlPresenter(var mContext: Context) : BmsMode.PresenterControl() {
    var model: RequestOrder<Any> = RequestOrder()

    /**
     * The string value is passed through unchanged; setBmsEle below follows the same pattern with
     * its own model call.
     */
    override fun setBmsPower(macid: String, value: String) {
        model.setBmsPower(mContext, macid, value, getView()!!.bindLifecycle(), object : ObserverResponseListener<BmsParamBean>() {
            override fun onNext(t: BmsParamBean?) {
                getView().onBmsOrder(t!!)
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        })
    }

    override fun setBmsEle(macid: String, value: String) {

        model.setBmsEle(mContext, macid, value, getView()!!.bindLifecycle(), object : ObserverResponseListener<BmsParamBean>() {
            override fun onNext(t: BmsParamBean?) {
                getView().onBmsOrder(t!!)
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }

        })
    }

    /**
     * This and the next two commands send only the macid; their replies go through the same
     * onBmsOrder path as the value-carrying commands.
     */
    override fun setBmsRestartSys(macid: String) {
        model.setBmsRestartSys(mContext, macid, getView()!!.bindLifecycle(), object : ObserverResponseListener<BmsParamBean>() {
            override fun onNext(t: BmsParamBean?) {
                getView().onBmsOrder(t!!)
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        })
    }

    override fun setBmsCloseSys(macid: String) {
        model.setBmsCloseSys(mContext, macid, getView()!!.bindLifecycle(), object : ObserverResponseListener<BmsParamBean>() {
            override fun onNext(t: BmsParamBean?) {
                getView().onBmsOrder(t!!)
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        })
    }

    override fun setBmsZero(macid: String) {
        model.setBmsZero(mContext, macid, getView()!!.bindLifecycle(), object : ObserverResponseListener<BmsParamBean>() {
            override fun onNext(t: BmsParamBean?) {
                getView().onBmsOrder(t!!)
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        })
    }
}
