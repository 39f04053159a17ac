/*
 * Shows a fixed-width level picker with three radio buttons, a cancel button and a confirm button.
 * The constructor inflates the layout and finds the views. It wires cancel to call the optional
 * EventBack and then dismiss. The confirm button gets its listener only in setClickListen, which
 * turns the checked button into "1", "2" or "3" for setOnSelDialog. The setters store state and
 * return the dialog, so calls can be chained before or after showDialog.
 */
package com.melvilor.basemodel.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.melvilor.basemodel.R

/**
 * 选择等级的弹窗
 */
class CheckLevelDialog(context: Context) : Dialog(context, R.style.CommDialogStyle) {

    companion object {

        /**
         * Each call makes a new dialog; showDialog and the chainable setters return the receiver.
         */
        @JvmName("newInstance")
        fun newInstance(context: Context): CheckLevelDialog {
            return CheckLevelDialog(context)
        }

    }

    /**
     * Read when cancel is clicked, not when the listener is attached, so setBackListen still takes
     * effect after construction.
     */
    private var mEvent: EventBack? = null
    private var mSelDialog: setOnSelDialog? = null

    var mTvSure: TextView? = null
    var mRg: RadioGroup? = null
    var mRb1: RadioButton? = null
    var mRb2: RadioButton? = null
    var mRb3: RadioButton? = null

    interface setOnSelDialog {
        fun sureClicks(text: String)
    }

    interface EventBack {
        fun back()
    }


    init {
        this.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_check_level, null))
        //获取View
        mTvSure = findViewById<View>(R.id.mTvSure) as TextView
        mRg = findViewById<View>(R.id.mRg) as RadioGroup
        mRb1 = findViewById<View>(R.id.mRb1) as RadioButton
        mRb2 = findViewById<View>(R.id.mRb2) as RadioButton
        mRb3 = findViewById<View>(R.id.mRb3) as RadioButton
        findViewById<View>(R.id.mTvCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mEvent?.back()
                dismiss()

            }
        })


        //设置弹窗宽度
        val window = this.window!!
        // Assigning the attributes back to the window is what makes it apply the changed width;
        // 300 dp becomes 600 px at density 2.
        val layoutParams = window.attributes
        layoutParams.width = SizeUtils.dp2px(300.0f)
        window.attributes = layoutParams

    }

    /**
     * Shows and returns this dialog.
     */
    fun showDialog(): CheckLevelDialog? {
        show()
        return this
    }


    //设置回调
    fun setClickListen(selDialog: setOnSelDialog?): CheckLevelDialog? {
        this.mSelDialog = selDialog
        // Until this runs, the confirm button has no listener attached here, so tapping it neither
        // reports a level nor dismisses.
        mTvSure!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Starts at "1", so nothing checked still reports level one. Each later check
                // overrides the earlier ones, so with mRb2 checked the result is "2".
                var messageStr = "1"
                if (mRb1!!.isChecked) messageStr = "1"
                if (mRb2!!.isChecked) messageStr = "2"
                if (mRb3!!.isChecked) messageStr = "3"
                selDialog?.sureClicks(messageStr)
                if (isShowing) {
                    dismiss()
                }
            }
        })
        return this
    }

    fun setBackListen(mEvent: EventBack): CheckLevelDialog? {
        this.mEvent = mEvent
        return this
    }


    fun setSureText(sureText: String): CheckLevelDialog? {
        mTvSure?.let {
            it.text = sureText
            return this
        }
        return null
    }


}
