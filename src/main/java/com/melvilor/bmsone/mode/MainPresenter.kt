/*
 * Fulfils MainMode by sending each of its five requests through one shared RequestOrder and
 * passing each result to the matching view callback. Every method has the same shape: it reads
 * view!! as the request starts, passes the lifecycle binding and an ObserverResponseListener typed
 * to the expected bean, and in onNext forwards the bean after a non-null check. No onError passes
 * anything on, so a failed request produces no view call. The requests do not depend on each
 * other, and the code sets no order among them.
 */
package com.melvilor.bmsone.mode

import android.content.Context
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.bmsone.bean.BmsMsgBean
import com.melvilor.bmsone.bean.IconListBean
import com.melvilor.bmsone.bean.LocalMsgBean
import com.melvilor.bmsone.bean.UserInfoBean
import com.melvilor.bmsone.bean.VersionBean

class MainPresenter(var mContext: Context) : MainMode.Presenter() {
    /**
     * Created once per presenter, this RequestOrder serves all five requests.
     */
    var model = RequestOrder<Any>()

    override fun getVersion() {
        // view!! throws if no view is attached at call time, and bean!! in onNext throws if the
        // listener delivers null.
        model.versiongCheck(mContext, view!!.bindLifecycle<Any>(),
                object : ObserverResponseListener<VersionBean>() {
                    override fun onNext(bean: VersionBean?) {
                        view!!.onVersion(bean!!)
                    }

                    override fun onError(e: ExceptionHandle.ResponeThrowable?) {

                    }

                })
    }

    override fun getBmsMsg(macid: String) {
        model.getBmsMsg(mContext, macid, view!!.bindLifecycle<Any>(), object : ObserverResponseListener<BmsMsgBean>() {
            override fun onNext(bean: BmsMsgBean?) {
                // The macid captured from the call is sent back, so if getBmsMsg runs for two
                // devices, each reply carries its own id.
                view.onBmsMsg(bean!!, macid)
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        })
    }

    override fun getUserInfo() {
        model.getUserInfo(mContext, view!!.bindLifecycle<Any>(), object : ObserverResponseListener<UserInfoBean>() {
            override fun onNext(bean: UserInfoBean?) {
                view.onUserInfo(bean!!)
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        })
    }

    override fun getLocalMsg(macId: String) {
        model.getLocalMsg(mContext, macId, view!!.bindLifecycle<Any>(), object : ObserverResponseListener<LocalMsgBean>() {
            override fun onNext(bean: LocalMsgBean?) {
                view.onLocalMsg(bean!!)
            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        })
    }

    override fun getIconList() {
        model.getIconList(mContext, view!!.bindLifecycle<Any>(), object : ObserverResponseListener<IconListBean>() {
            override fun onNext(bean: IconListBean?) {
                view.onIconList(bean!!)
            }

            // Like the other four requests, an error here reaches the view through no callback.
            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }

        })
    }
}
