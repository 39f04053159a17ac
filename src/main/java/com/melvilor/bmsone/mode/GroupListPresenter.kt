/*
 * Fulfils GroupListModel by passing getGroupData to RequestOrder.getGroupList and handing the
 * GroupListBean to the attached view.
 */
package com.melvilor.bmsone.mode

import android.content.Context
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.bmsone.bean.GroupListBean

class GroupListPresenter(var mContext: Context) : GroupListModel.Presenter() {

    var model = RequestOrder<Any>()

    override fun getGroupData() {
        // A view must be attached before this call because view!! throws otherwise; a null bean in
        // onNext also throws.
        model.getGroupList(mContext, view!!.bindLifecycle<Any>(), object : ObserverResponseListener<GroupListBean>() {
            override fun onNext(bean: GroupListBean?) {
                view.onGroupData(bean!!)
            }

            // Failures are not passed on to the view.
            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        })
    }
}
