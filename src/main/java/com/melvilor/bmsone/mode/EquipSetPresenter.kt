/*
 * Submits a device's editable fields in one equipSet request and passes the EquipSetBean reply to
 * onEquipSet.
 */
package com.melvilor.bmsone.mode

import android.content.Context

import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.bmsone.bean.EquipSetBean

class EquipSetPresenter(var mContext: Context) : EquipSetModel.Presenter() {

    var model: RequestOrder<Any> = RequestOrder<Any>()

    override fun setEquip(macid: String, name: String, car_number: String, master_name: String, phone: String, car_color: String, icon: String, remark: String) {

        var osbserver = object : ObserverResponseListener<EquipSetBean>() {
            override fun onNext(t: EquipSetBean?) {
                // A null reply throws at !! instead of being forwarded.
                view.onEquipSet(t!!)

            }

            override fun onError(e: ExceptionHandle.ResponeThrowable?) {
            }
        }
        // The arguments are passed in the order of setEquip's parameters. Since all of them are
        // Strings, the compiler will not catch a swap, so this order must match
        // RequestOrder.equipSet.
        model.equipSet(mContext, macid, name, car_number, master_name, phone, car_color, icon, remark, view!!.bindLifecycle<Any>(), osbserver)
    }



}
