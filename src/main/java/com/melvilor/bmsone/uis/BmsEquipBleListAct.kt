/*
 * Screen that only sets a fixed title and wires the back icon to finish. Everything else it shows
 * comes from the act_bms_ble_list layout.
 */
package com.melvilor.bmsone.uis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.base.NullPresenter
import com.melvilor.basemodel.base.NullView
import com.melvilor.bmsone.R
import io.reactivex.ObservableTransformer

class BmsEquipBleListAct : BaseActivity<NullView, NullPresenter>(), NullView {


    override fun getLayoutId(): Int {
        return R.layout.act_bms_ble_list
    }

     override fun <T> bindLifecycle(): ObservableTransformer<T, T> {
          return bindToLifecycle<T>()
     }

     /**
      * The activity returns itself as the view, since there is no presenter.
      */
     override fun createView(): NullView {

          return this
     }

     override fun createPresenter(): NullPresenter? {
          return null
     }

     override fun init(savedInstanceState: Bundle?) {
          findViewById<ImageView>(R.id.mIvBack).setOnClickListener { finish() }
         findViewById<TextView>(R.id.mTvTitle).text="设备列表"
     }

     companion object{

          /**
           * Puts the device macid as an extra when opening the screen.
           */
          fun start(context: Context,macid:String){
               val intent=Intent(context,BmsEquipBleListAct::class.java)
               intent.putExtra("macid",macid)
               context.startActivity(intent)
          }

     }

}
