/*
 * A dialog built in code: a white vertical panel with a spinner over one line of text, styled by
 * CommDialogStyle.
 */
package com.melvilor.bmsone.weigth

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.melvilor.bmsone.R

/**
 * A small dialog with a spinner and a message.
 */
class LoadingDialog(context: Context) : Dialog(context, R.style.CommDialogStyle) {

    /**
     * Created with the dialog, so setMessage works before or after show.
     */
    private val message = TextView(context)

    companion object {
        // Same as the constructor; a factory name for callers.
        fun createDialog(context: Context) = LoadingDialog(context)
    }

    init {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        // Padding is in pixels, so the margin is physically smaller on denser screens.
        layout.setPadding(48, 48, 48, 48)
        layout.setBackgroundColor(context.resources.getColor(R.color.white))
        message.setTextColor(context.resources.getColor(R.color.color_text_black))
        layout.addView(ProgressBar(context))
        layout.addView(message)
        setContentView(layout)
    }

    fun setMessage(text: String) {
        message.text = text
    }
}
