/*
 * Pairs a view that receives a VersionBean through onVersion with an abstract presenter, bound to
 * that view, whose getVersion must supply it.
 */
package com.melvilor.bmsone.mode

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.bmsone.bean.VersionBean

class AboutModel {

    interface View : BaseView {
        fun onVersion(bean: VersionBean)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getVersion()
    }
}
