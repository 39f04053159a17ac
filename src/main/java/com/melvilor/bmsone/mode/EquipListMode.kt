/*
 * Contract for the device list: the presenter pages through devices and fetches a BMS message, and
 * the view receives each result with the request arguments echoed back.
 */
package com.melvilor.bmsone.mode

import com.melvilor.basemodel.base.BasePresenter
import com.melvilor.basemodel.base.BaseView
import com.melvilor.bmsone.bean.BmsMsgBean
import com.melvilor.bmsone.bean.EquipListBean

class EquipListMode {

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getBmsMsg(macid: String, name: String, bleId: String, bleKey: String, device_type: String)
        /**
         * id and search may be null, while page and type are required.
         */
        abstract fun getEquipList( id: String?, page: Int, search: String?, type: String)
    }

    interface View : BaseView {
        /**
         * The arguments after the bean show which device a reply belongs to.
         */
        fun onBmsMsg(bean: BmsMsgBean, macid: String, name: String, bleId: String, bleKey: String, device_type: String)
        fun onEquipListData(bean: EquipListBean, page: Int, type: String)
    }

}
