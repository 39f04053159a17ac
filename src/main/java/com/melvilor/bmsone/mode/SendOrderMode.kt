/*
 * Holds two separate view and presenter contracts, so a screen can bind one without the other.
 * Presenter and View send one command to a device. PresenterHis and ViewHis load paged history of
 * sent commands.
 */
package com.melvilor.bmsone.mode

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.bmsone.bean.CommBean
import com.melvilor.bmsone.bean.SendOrderHisBean

class SendOrderMode {
    interface View : BaseView {
        fun onSend(bean: CommBean)
    }

    interface ViewHis : BaseView {
        fun onSendHis(bean: SendOrderHisBean)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun sendOrder(macId: String, cmd: String, param: String?)
    }

    abstract class PresenterHis : BasePresenter<ViewHis>() {
        abstract fun getSendOrderHis(macId: String, page: Int, size: Int)
    }
}
