/*
 * Declares the group-list contract: getGroupData takes no arguments, and the view receives the
 * GroupListBean through onGroupData.
 */
package com.melvilor.bmsone.mode

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.bmsone.bean.GroupListBean

class GroupListModel {

    interface View : BaseView {
        fun onGroupData(bean: GroupListBean)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getGroupData()
    }

}
