/*
 * Pairs a view that receives a CommBean through onBind with an abstract presenter whose bindEquip
 * takes a macId.
 */
package com.melvilor.bmsone.mode

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.bmsone.bean.CommBean

class BindEquipMode {

    interface View : BaseView {
        fun onBind(bean: CommBean)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun bindEquip(macId: String)
    }
}
