/*
 * Offers five date-range choices as radio buttons. A click reports the matching integer code
 * through Event.checkDate and closes the dialog. setDate preselects a button from a code. The
 * codes are mutable top-level vars: listeners read them at click time and setDate reads them when
 * called. Cancel closes without any callback.
 */
package com.melvilor.basemodel.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.blankj.utilcode.util.SizeUtils
import com.melvilor.basemodel.R

/**
 * Top-level vars, so any code in the module can reassign them. If two ever held the same value,
 * setDate would check the first matching button in branch order.
 */
var TracK_Date_Before = 1
var TracK_Date_Yester = 2
var TracK_Date_Today = 3
var TracK_Date_Hour = 4
var TracK_Date_Cus = 5

/**
 * @Description:轨迹查看
 * */
class TrackSubDialog(context: Context) : Dialog(context, R.style.CommDialogStyle) {
    private var mRg: RadioGroup? = null
    private var mRb1: RadioButton? = null
    private var mRb2: RadioButton? = null
    private var mRb3: RadioButton? = null
    private var mRb4: RadioButton? = null
    private var mRb5: RadioButton? = null

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_track_sub, null)
        setContentView(contentView)
        val mTvCancel = contentView.findViewById<View>(R.id.mTvCancel)
        // Cancel reports nothing to the Event.
        mTvCancel.setOnClickListener {
            dismiss()
        }
        mRg = contentView.findViewById(R.id.mRg)
        mRb1 = contentView.findViewById(R.id.mRb1)
        mRb2 = contentView.findViewById(R.id.mRb2)
        mRb3 = contentView.findViewById(R.id.mRb3)
        mRb4 = contentView.findViewById(R.id.mRb4)
        mRb5 = contentView.findViewById(R.id.mRb5)
        window!!.apply {
            val params = attributes
            params.width = SizeUtils.dp2px(300f)
            attributes = params
        }
    }

    /**
     * Shows this dialog.
     */
    fun showDialog(): TrackSubDialog? {
        show()
        return this
    }

    fun setClickListen(event: Event?): TrackSubDialog? {
        // Listeners sit on each button, not on the group, so clicking an already-checked button
        // still reports its code again. Codes map in order: mRb1→1 through mRb5→5 at default
        // values.
        mRb1!!.setOnClickListener { event!!.checkDate(TracK_Date_Before);if (isShowing) dismiss() }
        mRb2!!.setOnClickListener { event!!.checkDate(TracK_Date_Yester);if (isShowing) dismiss() }
        mRb3!!.setOnClickListener { event!!.checkDate(TracK_Date_Today);if (isShowing) dismiss() }
        mRb4!!.setOnClickListener { event!!.checkDate(TracK_Date_Hour);if (isShowing) dismiss() }
        mRb5!!.setOnClickListener { event!!.checkDate(TracK_Date_Cus);if (isShowing) dismiss() }
        return this
    }

    /**
     * Setting isChecked does not trigger the click listeners, so preselecting never calls
     * checkDate.
     */
    fun setDate(type: Int): TrackSubDialog? {
        if (type == TracK_Date_Before) {
            mRb1!!.isChecked = true
        } else if (type == TracK_Date_Yester) {
            mRb2!!.isChecked = true
        } else if (type == TracK_Date_Today) {
            mRb3!!.isChecked = true
        } else if (type == TracK_Date_Hour) {
            mRb4!!.isChecked = true
        } else if (type == TracK_Date_Cus) {
            mRb5!!.isChecked = true
        }
        // A code outside the five, for example 0, matches no branch; the selection is unchanged
        // and the dialog is still returned.
        return this
    }

    companion object {

        fun newInstance(context: Context): TrackSubDialog {
            return TrackSubDialog(context)
        }
    }

    interface Event {
        fun checkDate(type: Int)
    }


}
