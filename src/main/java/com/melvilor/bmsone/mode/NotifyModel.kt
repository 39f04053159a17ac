/*
 * Declares a contract whose view receives a CommBean through onTest and whose presenter exposes
 * textB and textA, neither of which takes arguments.
 */
package com.melvilor.bmsone.mode

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.bmsone.bean.CommBean

class NotifyModel {

    interface View : BaseView {
        fun onTest(bean: CommBean)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun textB()
        abstract fun textA()
    }

}
