/*
 * A confirm/cancel dialog, 320dp wide, whose confirm callback carries no data. Confirm is inert
 * until setClickListen attaches a listener. Cancel runs the optional back callback and then
 * dismisses.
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
 * 胎压设置 dialog
 */
class TireSetDialog(context: Context) : Dialog(context, R.style.CommDialogStyle) {
    private var mSelDialog: setOnSelDialog? = null
    /**
     * Called on cancel before dismiss; while null, cancel just closes.
     */
    private var mEvent: EventBack? = null
    var mTvSure: TextView? = null

    init {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_tire_set, null))
        mTvSure = findViewById<View>(R.id.mTvSure) as TextView
        findViewById<View>(R.id.mTvCancel)
                .setOnClickListener {
                    mEvent?.back()
                    dismiss()
                }
        window!!.apply {
            val params = attributes
            // 320dp becomes 960px at density 3.0.
            params.width = SizeUtils.dp2px(320f)
            attributes = params
        }


    }

    /**
     * Shows and returns this dialog.
     */
    fun showDialog(): TireSetDialog? {
        show()
        return this
    }

    /**
     * Returns null when the confirm view is absent, which breaks plain chaining.
     */
    fun setSureText(sureText: String): TireSetDialog? {
        if (mTvSure != null) {
            mTvSure!!.text = sureText
            return this
        }
        return null
    }

    fun setClickListen(mSelDialog: setOnSelDialog?): TireSetDialog? {
        this.mSelDialog = mSelDialog
        // Unlike the text dialog, confirm fires on every click. It dismisses even when the
        // callback is null.
        mTvSure!!.setOnClickListener {
            mSelDialog?.sureClicks()
            if (isShowing) dismiss()
        }
        return this
    }

    fun setBackListen(mEvent: EventBack): TireSetDialog? {
        this.mEvent = mEvent
        return this
    }


    companion object {

        fun newInstance(context: Context): TireSetDialog {
            return TireSetDialog(context)
        }
    }

    public interface setOnSelDialog {
        fun sureClicks()
    }

    public interface EventBack {
        fun back()
    }
}
