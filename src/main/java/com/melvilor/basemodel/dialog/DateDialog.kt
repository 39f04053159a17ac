/*
 * Shows a fixed-width dialog with a start date, an end date, a confirm button and a cancel button.
 * The dialog does not pick dates itself. Tapping either date text only notifies EventBack, and the
 * shown values change only through setDateStart or setDateEnd. Confirm hands both texts, as they
 * currently read, to onSure and then dismisses; cancel dismisses without any callback. All setters
 * return the dialog for chaining.
 */
package com.melvilor.basemodel.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.melvilor.basemodel.R

/**
 * 选择起止日期的弹窗
 */
class DateDialog(context: Context) : Dialog(context, R.style.CommDialogStyle) {

    companion object {

        /**
         * Each call makes a new dialog; showDialog and the setters return the receiver.
         */
        @JvmName("newInstance")
        fun newInstance(context: Context): DateDialog {
            return DateDialog(context)
        }
    }

    /**
     * 回调
     */
    interface EventBack {
        fun onDateStart()
        fun onDateEnd()
        fun onSure(date1: String, date2: String)
    }

    var mTvDate1: TextView? = null
    var mTvDate2: TextView? = null
    /**
     * Set by setEvent and read at each click, so it can be set after construction. While it is
     * null, date taps do nothing, and confirm and cancel only dismiss.
     */
    private var mEvent: EventBack? = null

    init {
        this.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_date, null))

        mTvDate1 = findViewById<View>(R.id.mTvDate1) as TextView
        mTvDate2 = findViewById<View>(R.id.mTvDate2) as TextView

        findViewById<View>(R.id.mTvDate1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mEvent?.onDateStart()
            }
        })

        findViewById<View>(R.id.mTvDate2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mEvent?.onDateEnd()
            }
        })

        findViewById<View>(R.id.mTvSure).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes whatever both texts show, including the layout's own initial text when no
                // date was ever set.
                mEvent?.onSure(mTvDate1!!.text.toString(), mTvDate2!!.text.toString())
                dismiss()
            }
        })

        findViewById<View>(R.id.mTvCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()

            }
        })

        //设置弹窗宽度
        val window = this.window!!
        val layoutParams = window.attributes
        layoutParams.width = SizeUtils.dp2px(300.0f)
        window.attributes = layoutParams

    }

    /**
     * Shows this dialog.
     */
    fun showDialog(): DateDialog? {
        show()
        return this
    }

    /**
     * 设置回调接口
     */
    fun setEvent(mEvent: EventBack): DateDialog? {
        this.mEvent = mEvent
        return this
    }

    /**
     * 设置开始时间
     */
    fun setDateStart(date: String): DateDialog? {
        mTvDate1!!.text = date
        return this
    }

    /**
     * 设置结束时间
     */
    fun setDateEnd(date: String): DateDialog? {
        mTvDate2!!.text = date
        return this
    }


}
