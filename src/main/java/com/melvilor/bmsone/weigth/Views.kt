package com.melvilor.bmsone.weigth

import android.animation.ObjectAnimator
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melvilor.bmsone.R

/**
 * Grows the chosen login tab's text and shrinks the others back.
 */
fun startAnimLoginItem(view: TextView, checked: Boolean) {
    val scale = if (checked) 1.15f else 1f
    view.animate().scaleX(scale).scaleY(scale).setDuration(200).start()
}

/**
 * Slides the view in from the left edge of the screen.
 */
fun startAnimX(view: View, duration: Int, delay: Int = 0) {
    val anim = ObjectAnimator.ofFloat(view, "translationX", -view.resources.displayMetrics.widthPixels.toFloat(), 0f)
    anim.duration = duration.toLong()
    anim.startDelay = delay.toLong()
    anim.start()
}

/**
 * Fades the view in, or out and then hides it.
 */
fun startAnimAlp(view: View, hide: Boolean) {
    view.animate().alpha(if (hide) 0f else 1f).setDuration(300).withEndAction {
        view.visibility = if (hide) View.GONE else View.VISIBLE
    }.start()
}

/**
 * Lights as many of the five bars as the level gives: GSM levels run 0..31, GPS counts satellites.
 */
fun setGpsGsmValue(level: Int, isGsm: Boolean, vararg bars: ImageView) {
    val lit = if (isGsm) (level + 5) / 6 else (level + 1) / 2
    bars.forEachIndexed { i, bar ->
        bar.setBackgroundColor(ContextCompat.getColor(bar.context, if (i < lit) R.color.color_main else R.color.line))
    }
}
