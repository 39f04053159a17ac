/*
 * Contract pairing a pay view with its presenter: a presenter takes a macId for payMsg or pay and
 * answers through the view's onPayMsg or onPay.
 */
package com.melvilor.bmsone.mode

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.bmsone.bean.PayBean
import com.melvilor.bmsone.bean.PayMsgBean

class PayMode {
    interface View : BaseView {
        fun onPayMsg(bean: PayMsgBean)
        fun onPay(bean: PayBean)
    }

    abstract class Presenter : BasePresenter<PayMode.View>() {
        abstract fun payMsg(macId: String)
        abstract fun pay(macId: String)
    }
}
