/*
 * Presenter that forwards the parameterless requests textA and textB to a RequestOrder model and
 * hands each CommBean result to the attached view. A view must be attached first, because
 * getView()!! and t!! throw on null. Errors go to an empty onError, so the view gets no callback
 * on failure.
 */
package com.melvilor.bmsone.mode

import android.content.Context

import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.bmsone.bean.CommBean

class NotifyPresenter(var mContext: Context) : NotifyModel.Presenter() {

    var model = RequestOrder<Any>()

    /**
     * textA and textB both report through the same onTest callback, so the view cannot tell which
     * request produced a result.
     */
    override fun textA() {
        model.textA(mContext, getView()!!.bindLifecycle(), object : ObserverResponseListener<CommBean>() {
            override fun onNext(t: CommBean?) {
                getView()!!.onTest(t!!)
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {

            }

        })
    }

    override fun textB() {
        model.textB(mContext, getView()!!.bindLifecycle(), object : ObserverResponseListener<CommBean>() {
            override fun onNext(t: CommBean?) {
                getView()!!.onTest(t!!)
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {

            }

        })
    }
}
