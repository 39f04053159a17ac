/*
 * Dialog that lists options as radio buttons and reports the one picked when the confirm view is
 * tapped. It is used by chaining newInstance, setData, setClickListen and showDialog. setData adds
 * one button per option and keeps a copy of the options. On confirm, the first checked button's
 * index picks the matching option for the callback, and the dialog closes with or without a
 * choice.
 */
package com.melvilor.bmsone.uis.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.melvilor.bmsone.MyApplication
import com.melvilor.bmsone.R
import com.melvilor.bmsone.bean.OptionVar

class CheckOptDialog(context: Context) : Dialog(context, R.style.CommDialogStyle) {
    companion object
    {
        // Each call makes a new dialog; the chained setters return the receiver.
        fun newInstance(context: Context): CheckOptDialog {
            return CheckOptDialog(context)
        }
    }
    /**
     * Stored only; the confirm handler uses the selDialog parameter it captured instead.
     */
    private var mSelDialog: setOnSelDialog? = null
    private var mData: ArrayList<OptionVar> = ArrayList()
    var mTvSure: TextView? = null
    var mRg: RadioGroup? = null
    interface setOnSelDialog {
        fun sureClicks(option: OptionVar)
    }

    init {
        // The content is set in init, so the views can be looked up right after.
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_check_opt, null))
        mTvSure = findViewById<View>(R.id.mTvSure) as TextView
        mRg = findViewById<View>(R.id.mRg) as RadioGroup
        findViewById<View>(R.id.mTvCancel).setOnClickListener { dismiss() }
        val window = window
        val p = window!!.attributes // 获取对话框当前的参数值
        // The width is fixed at 300dp, converted to pixels for the current screen density.
        p.width = SizeUtils.dp2px(300f)// 宽度为300dp
        window.attributes = p
    }

    /**
     * Shows and returns this dialog.
     */
    fun showDialog(): CheckOptDialog? {
        show()
        return this
    }

    fun setData(data:ArrayList<OptionVar>):CheckOptDialog?{
        // Child i of mRg is later paired with mData[i], so the group must hold exactly these
        // buttons in this order.
        for ( i in 0 until  data.size ){
            val childRb = RadioButton(context)
            var drawable = context.resources.getDrawable(R.drawable.sel_box_r)
            //自定义大小时必须实现下面代码
            drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            //设置宽度
            childRb.width = SizeUtils.dp2px(250f)
            //去掉按钮
            childRb.setButtonDrawable(null)
            // A true result shows label; false shows label_eng.
            if (MyApplication.changeLanguage(context)) {
                childRb.text = data[i].label
            } else {
                childRb.text = data[i].label_eng
            }
            //去掉背景
            childRb.background = null
            //设置上下内边距(左，上，右，下)
            childRb.setPadding(0,SizeUtils.dp2px(5f),0,SizeUtils.dp2px(5f))
            //将drawable放置到文字右侧
            childRb.setCompoundDrawables(null,null,drawable,null)
            mRg!!.addView(childRb)
        }
        mData.clear()
        mData.addAll(data)
        return this
    }

    fun setClickListen(selDialog: setOnSelDialog?): CheckOptDialog?{
        mSelDialog = selDialog
        mTvSure!!.setOnClickListener {
            // Only the first mData.size children are checked, and the first checked one wins.
            for (i in 0 until mData.size)
            {
                val rb = mRg!!.getChildAt(i) as RadioButton
                if(rb.isChecked){
                    selDialog?.sureClicks(mData[i])
                    if(isShowing){
                        dismiss()
                    }
                    return@setOnClickListener
                }
            }
            // Reached when nothing is checked: the dialog closes without calling the callback.
            if (isShowing){
                dismiss()
            }
        }
        return this
    }
}
