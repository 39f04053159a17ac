/*
 * Screen of eleven check boxes that show and edit the BMS alarm notification switches that
 * SpConstact stores under indices 0 to 10. init copies each stored flag into its box. onViewClick
 * writes a box's new state back under the index read from its tag, so each click changes one
 * stored switch. The activity serves as its own NullView and has no presenter.
 */
package com.melvilor.bmsone.uis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.melvilor.basemodel.base.BaseActivity
import com.melvilor.basemodel.base.NullPresenter
import com.melvilor.basemodel.base.NullView
import com.melvilor.bmsone.R
import com.melvilor.bmsone.SpConstact
import io.reactivex.ObservableTransformer

class BmsAlaramSetAct : BaseActivity<NullView, NullPresenter>(), NullView {


    override fun getLayoutId(): Int {
        return R.layout.act_bms_alarm_set
    }

     override fun <T> bindLifecycle(): ObservableTransformer<T, T> {
          return bindToLifecycle<T>()
     }

     override fun createView(): NullView {
          return this
     }

     override fun createPresenter(): NullPresenter? {
          return null
     }
     override fun init(savedInstanceState: Bundle?) {
          findViewById<ImageView>(R.id.mIvBack).setOnClickListener { finish() }
          findViewById<TextView>(R.id.mTvTitle).text=getString(R.string.tx_ui_224)
          findViewById<CheckBox>(R.id.mBox0).isChecked=SpConstact.getBmsNotity(0)
          findViewById<CheckBox>(R.id.mBox1).isChecked=SpConstact.getBmsNotity(1)
          findViewById<CheckBox>(R.id.mBox2).isChecked=SpConstact.getBmsNotity(2)
          findViewById<CheckBox>(R.id.mBox3).isChecked=SpConstact.getBmsNotity(3)
          findViewById<CheckBox>(R.id.mBox4).isChecked=SpConstact.getBmsNotity(4)
          findViewById<CheckBox>(R.id.mBox5).isChecked=SpConstact.getBmsNotity(5)
          findViewById<CheckBox>(R.id.mBox6).isChecked=SpConstact.getBmsNotity(6)
          findViewById<CheckBox>(R.id.mBox7).isChecked=SpConstact.getBmsNotity(7)
          findViewById<CheckBox>(R.id.mBox8).isChecked=SpConstact.getBmsNotity(8)
          findViewById<CheckBox>(R.id.mBox9).isChecked=SpConstact.getBmsNotity(9)
          findViewById<CheckBox>(R.id.mBox10).isChecked=SpConstact.getBmsNotity(10)
     }

     companion object{

          /**
           * Opened from the BMS screen's settings icon, with the device macid as an extra.
           */
          fun start(context: Context,macid:String){
               val intent=Intent(context,BmsAlaramSetAct::class.java)
               intent.putExtra("macid",macid)
               context.startActivity(intent)
          }

     }

     /**
      * The clicked view must be a CheckBox whose tag is an integer string. A non-numeric tag makes
      * toInt throw. Tag "10" checked stores true for index 10.
      */
     fun onViewClick(v: View){
          val tag=v.tag.toString()
          val index=tag.toInt()
          val checkbox=v as CheckBox
          LogUtils.e(index,checkbox.isChecked)
          val isChecked=checkbox.isChecked
          SpConstact.setBmsNotity(index,isChecked)
     }
}
