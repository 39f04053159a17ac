/*
 * Edits a device's display settings. The launching screen passes the current values and the icon
 * list as intent extras, and init fills the form from them. The save button hands the edited
 * values to the presenter. The chosen icon is kept in mIcon as a string index into mDataIcon, set
 * either from the extras or from the icon dialog. When the presenter reports success through
 * onEquipSet, the result is posted on the EventBus and the screen closes.
 */
package com.melvilor.bmsone.uis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.bumptech.glide.Glide
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.EquipSetBean
import com.melvilor.bmsone.bean.ItemIconList
import com.melvilor.bmsone.mode.EquipSetModel
import com.melvilor.bmsone.mode.EquipSetPresenter
import com.melvilor.bmsone.uis.dialog.IconSelDialog
import io.reactivex.ObservableTransformer
import java.util.ArrayList
import kotlinx.android.synthetic.main.act_equip_set.*
import org.greenrobot.eventbus.EventBus

class EquipSetAct : BaseActivity<EquipSetModel.View, EquipSetModel.Presenter>(), EquipSetModel.View {

    override fun <T : Any?> bindLifecycle(): ObservableTransformer<T, T> {
        return this.bindToLifecycle<T>()
    }
    companion object {
        /**
         * Each argument travels as an intent extra under its own key, and init reads them back
         * with the same keys, so a key renamed here must be renamed there too; the icon list goes
         * as a parcelable list.
         */
        fun start(context: Context, macid: String,name: String,car_number: String,master_name: String,phone: String,car_color: String,icon: String,remark: String,data: ArrayList<ItemIconList>) {
            val intent = Intent(context, EquipSetAct::class.java)
            intent.putExtra("macid", macid)
            intent.putExtra("name", name)
            intent.putExtra("car_number", car_number)
            intent.putExtra("master_name", master_name)
            intent.putExtra("phone", phone)
            intent.putExtra("car_color", car_color)
            intent.putExtra("icon", icon)
            intent.putExtra("remark", remark)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }
    }

    override fun createPresenter(): EquipSetModel.Presenter? {
        return EquipSetPresenter(this)
    }

    override fun createView(): EquipSetModel.View?  = this

    var mMacid =""
    /**
     * Index into mDataIcon, held as a string; null until it is read from the extras.
     */
    var mIcon: String? =null
    var mDataIcon:ArrayList<ItemIconList> = ArrayList()

    override fun init(savedInstanceState: Bundle?) {
        mMacid = intent.getStringExtra("macid")
        mDataIcon = intent.getParcelableArrayListExtra("data")
        mEdName.setText(intent.getStringExtra("name"))
        mEdCarID.setText(intent.getStringExtra("car_number"))
        mEdCarName.setText(intent.getStringExtra("master_name"))
        mEdCarPhone.setText(intent.getStringExtra("phone"))
        mEdCarColor.setText(intent.getStringExtra("car_color"))
        mEdRemark.setText(intent.getStringExtra("remark"))
        mIcon = intent.getStringExtra("icon")
        // The icon is shown only when the stored index falls inside the list. With five icons, "2"
        // loads the third icon's normal image, while "5" loads nothing and the image view keeps
        // its layout default.
        if(!TextUtils.isEmpty(mIcon)){
            val size = mDataIcon.size
            if(size>mIcon!!.toInt()) {
                Glide.with(this).load(mDataIcon[mIcon!!.toInt()].normal).into(mIvIcon)
            }
        }
        mTvTitle.text = getString(R.string.tx_ui_236)
        mIvBack.setOnClickListener {
            finish()
        }
        mLLIcon.setOnClickListener {
            val dialog = IconSelDialog.newInstance(this, mDataIcon)
            dialog!!.setEvent(object : IconSelDialog.Event {
                override fun onItemClick(position: Int) {
                    // Only the index is remembered here; it reaches the presenter when the user
                    // saves, not at the moment of selection.
                    mIcon = position.toString()
                    Glide.with(this@EquipSetAct).load(mDataIcon[position].normal).into(mIvIcon)
                }
            })!!.showDialog()
        }
        mTvSave.setOnClickListener {
            val name = mEdName.text.toString()
            val car_number = mEdCarID.text.toString()
            val master_name = mEdCarName.text.toString()
            val phone = mEdCarPhone.text.toString()
            val car_color = mEdCarColor.text.toString()
            val remark = mEdRemark.text.toString()

            // A blank name stops the save with a message; every other field may be empty.
            if(TextUtils.isEmpty(name)){
                Toast.makeText(this, getString(R.string.tx_ui_237), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            presenter!!.setEquip(mMacid,name,car_number,master_name,phone,car_color,mIcon!!,remark)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_equip_set
    }

    // The detail screen takes the new values from the posted bean.
    override fun onEquipSet(bean: EquipSetBean) {
        EventBus.getDefault().post(bean)
        // The bean is posted before the screen closes, so subscribers receive it even though this
        // activity finishes right after.
        Toast.makeText(this, getString(R.string.tx_ui_238), Toast.LENGTH_SHORT).show()
        finish()
    }
}
