/*
 * A fixed-width text-entry dialog that reports non-empty input through a callback. Its setters
 * return the dialog so calls can be chained before showDialog. The confirm button does nothing
 * until setClickListen wires it. The cancel button runs the optional back callback and then closes
 * the dialog.
 */
package com.melvilor.basemodel.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.melvilor.basemodel.R

/**
 * 自定义编辑框 dialog
 */
class EditDialog(context: Context) : Dialog(context, R.style.CommDialogStyle) {
    private var mSelDialog: setOnSelDialog? = null
    /**
     * Run by the cancel button before it dismisses; while null, cancel only closes.
     */
    private var mEvent: EventBack? = null
    var mTvSure: TextView? = null
    var mTvTitle: TextView? = null
    var mEdContent: EditText? = null

    init {
        // The layout must hold these four ids; each `as` cast throws if a view is missing.
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_edit, null))
        mTvSure = findViewById<View>(R.id.mTvSure) as TextView
        mTvTitle = findViewById<View>(R.id.mTvTitle) as TextView
        mEdContent = findViewById<View>(R.id.mEdContent) as EditText
        findViewById<View>(R.id.mTvCancel)
                .setOnClickListener {
                    mEvent?.back()
                    dismiss()
                }
        window!!.apply {
            val params = attributes
            // 300dp is converted at the current density, for example 900px at density 3.0; height
            // keeps the window default.
            params.width = SizeUtils.dp2px(300f)
            attributes = params
        }


    }

    /**
     * Shows and returns this dialog.
     */
    fun showDialog(): EditDialog? {
        show()
        return this
    }

    /**
     * Returns null instead of the dialog when the title view is absent, so a chained call needs
     * `?.`.
     */
    fun setTitle(title: String): EditDialog? {
        if (mTvTitle != null) {
            mTvTitle!!.text = title
            return this
        }
        return null
    }

    fun setSureText(sureText: String): EditDialog? {
        if (mTvSure != null) {
            mTvSure!!.text = sureText
            return this
        }
        return null
    }

    fun setClickListen(mSelDialog: setOnSelDialog?): EditDialog? {
        this.mSelDialog = mSelDialog
        // Replaces any earlier confirm listener. TextUtils.isEmpty checks only length, so an input
        // of "  " is passed on, while empty input keeps the dialog open.
        mTvSure!!.setOnClickListener {
            if (!TextUtils.isEmpty(mEdContent!!.text.toString())) {
                mSelDialog?.sureClicks(mEdContent!!.text.toString())
                if (isShowing) dismiss()
            }
        }
        return this
    }

    fun setBackListen(mEvent: EventBack): EditDialog? {
        this.mEvent = mEvent
        return this
    }


    companion object {

        fun newInstance(context: Context): EditDialog {
            return EditDialog(context)
        }
    }

    public interface setOnSelDialog {
        fun sureClicks(text: String)
    }

    public interface EventBack {
        fun back()
    }
}
