/*
 * Requests version data through a RequestOrder and passes the result to the attached view's
 * onVersion; an error leaves the view without a callback.
 */
package com.melvilor.bmsone.mode

import android.content.Context

import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.bmsone.bean.VersionBean

class AboutPresenter(var mContext: Context) : AboutModel.Presenter() {

    var model: RequestOrder<Any> = RequestOrder()

    override fun getVersion() {
        // A view must be attached here, since getView()!! throws otherwise; bindLifecycle ties the
        // request to that view.
        model.versiongCheck(mContext, getView()!!.bindLifecycle(), object : ObserverResponseListener<VersionBean>() {

            override fun onNext(bean: VersionBean?) {
                getView()!!.onVersion(bean!!)
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }

        })
    }
}
