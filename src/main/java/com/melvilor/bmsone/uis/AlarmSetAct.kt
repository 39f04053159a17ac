/*
 * Screen of eight check boxes that show and edit the alarm notification switches that SpConstact
 * stores under indices 0 to 7. init copies each stored flag into its box when the screen opens.
 * onViewClick writes a box's new state back under the index read from its tag, so each click
 * changes one stored switch.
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

class AlarmSetAct : BaseActivity<NullView, NullPresenter>() {


    override fun getLayoutId(): Int {
        return R.layout.act_alarm_set
    }

     override fun createView(): NullView? {
          return null
     }

     override fun createPresenter(): NullPresenter? {
          return null
     }
     override fun init(savedInstanceState: Bundle?) {
          findViewById<TextView>(R.id.mTvTitle).text=getString(R.string.tx_ui_215)
          findViewById<ImageView>(R.id.mIvBack).setOnClickListener { finish() }
          findViewById<CheckBox>(R.id.mBox0).isChecked=SpConstact.getAlarmNotity(0)
          findViewById<CheckBox>(R.id.mBox1).isChecked=SpConstact.getAlarmNotity(1)
          findViewById<CheckBox>(R.id.mBox2).isChecked=SpConstact.getAlarmNotity(2)
          findViewById<CheckBox>(R.id.mBox3).isChecked=SpConstact.getAlarmNotity(3)
          findViewById<CheckBox>(R.id.mBox4).isChecked=SpConstact.getAlarmNotity(4)
          findViewById<CheckBox>(R.id.mBox5).isChecked=SpConstact.getAlarmNotity(5)
          findViewById<CheckBox>(R.id.mBox6).isChecked=SpConstact.getAlarmNotity(6)
          findViewById<CheckBox>(R.id.mBox7).isChecked=SpConstact.getAlarmNotity(7)
     }

     companion object{

          fun start(context: Context,macid:String){
               val intent=Intent(context,AlarmSetAct::class.java)
               intent.putExtra("macid",macid)
               context.startActivity(intent)
          }

     }

     /**
      * Reads the index from the clicked view's tag, which must be an integer string because toInt
      * throws otherwise. The view must also be a CheckBox. Its state after the click is stored
      * under that index: tag "3" left unchecked stores false for index 3.
      */
     fun onViewClick(v:View){
          val tag=v.tag.toString()
          val index=tag.toInt()
          val checkbox=v as CheckBox
          LogUtils.e(index,checkbox.isChecked)
          val isChecked=checkbox.isChecked
          SpConstact.setAlarmNotity(index,isChecked)
     }
}
