/*
 * Declares the contract for one screen: the presenter requests a LocalMsgBean for a macId, and the
 * view receives it through onLocalMsg.
 */
package com.melvilor.bmsone.mode

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.bmsone.bean.LocalMsgBean

class FindCarMode {

    interface View : BaseView {
        fun onLocalMsg(bean: LocalMsgBean)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getLocalMsg(macId: String)
    }

}
