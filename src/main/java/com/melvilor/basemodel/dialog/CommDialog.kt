/*
 * Shows a fixed-width confirmation dialog with a content text, a cancel button and a confirm
 * button. Construction inflates the layout, finds the views, wires cancel to call the optional
 * EventBack and dismiss, and sets the width to 300 dp. The confirm button does nothing until
 * setClickListen attaches a listener that calls setOnSelDialog and then dismisses. Content and
 * button text are set through setters that return the dialog for chaining.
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
 * 带内容 ，有取消，有确认的弹窗
 */
class CommDialog(context: Context) : Dialog(context, R.style.CommDialogStyle) {

    companion object {

        /**
         * Each call makes a new dialog; showDialog and the setters return the receiver.
         */
        @JvmName("newInstance")
        fun newInstance(context: Context): CommDialog {
            return CommDialog(context)
        }
    }

    private var mEvent: EventBack? = null
    private var mSelDialog: setOnSelDialog? = null

    var mTvContent: TextView? = null
    var mTvSure: TextView? = null

    interface setOnSelDialog {
        fun sureClicks()
    }

    interface EventBack {
        fun back()
    }


    init {
        this.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_comm, null))
        //获取View
        mTvContent = findViewById<View>(R.id.mTvContent) as TextView
        mTvSure = findViewById<View>(R.id.mTvSure) as TextView
        findViewById<View>(R.id.mTvCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // mEvent is looked up at click time, so a listener set later by setBackListen is
                // used; with none set, the dialog just closes.
                mEvent?.back()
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
    fun showDialog(): CommDialog? {
        show()
        return this
    }


    //设置回调
    fun setClickListen(selDialog: setOnSelDialog?): CommDialog? {
        this.mSelDialog = selDialog
        mTvSure!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selDialog?.sureClicks()
                // Dismisses only while the dialog is still showing, for instance when the callback
                // has not closed it itself.
                if (isShowing) {
                    dismiss()
                }
            }
        })
        return this
    }

    fun setBackListen(mEvent: EventBack): CommDialog? {
        this.mEvent = mEvent
        return this
    }


    /**
     * Returns null rather than the dialog when the content view is absent, so chained calls after
     * this one need safe calls.
     */
    fun setContent(content: String): CommDialog? {
        mTvContent?.let {
            it.text = content
            return this
        }
        return null
    }


    fun setSureText(sureText: String): CommDialog? {
        mTvSure?.let {
            it.text = sureText
            return this
        }
        return null
    }


}
