/*
 * Declares the main screen's contract: five presenter requests, each answered by one matching view
 * callback that carries its bean.
 */
package com.melvilor.bmsone.mode

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.bmsone.bean.BmsMsgBean
import com.melvilor.bmsone.bean.IconListBean
import com.melvilor.bmsone.bean.LocalMsgBean
import com.melvilor.bmsone.bean.UserInfoBean
import com.melvilor.bmsone.bean.VersionBean

class MainMode{

    interface View : BaseView {
        fun onVersion(bean: VersionBean)
        /**
         * The bean arrives together with the macid the request was made with, so replies for
         * different devices can be told apart.
         */
        fun onBmsMsg(bean: BmsMsgBean, macid: String)
        fun onUserInfo(bean: UserInfoBean)
        fun onLocalMsg(bean: LocalMsgBean)
        fun onIconList(bean: IconListBean)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getVersion()
        abstract fun getBmsMsg(macid: String)
        abstract fun getUserInfo()
        abstract fun getLocalMsg(macId: String)
        abstract fun getIconList()
    }

}
