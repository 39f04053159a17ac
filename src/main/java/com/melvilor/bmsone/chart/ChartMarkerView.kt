/*
 * Chart marker popup that shows a highlighted entry's y value over a colored background. For each
 * highlight, refreshContent updates the text and color, then passes the entry's x and y to the
 * optional listener.
 */
package com.melvilor.bmsone.chart

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.melvilor.bmsone.R

class ChartMarkerView(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {
    private lateinit var textView: TextView
    private lateinit var linear: LinearLayout
    private var color =0
    override fun refreshContent(e: Entry, highlight: Highlight) {
        textView.text = e.y.toString()
        linear.setBackgroundColor(color)
        event?.onClick(e.x,e.y)
        super.refreshContent(e, highlight)
    }

    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
        // Negative offsets center the marker horizontally on the point and lift it 10 pixels above
        // it.
        return MPPointF(-width / 2f, -height - 10f)
    }

    interface Event{
        fun onClick(x: Float, y: Float)
    }

    var event: Event? = null
    public fun changeColor(color: Int){
        // Takes effect at the next refreshContent, which applies the stored color.
        this.color = color
    }
    init {
        textView = findViewById(R.id.mTvMarker)
        linear = findViewById(R.id.mLLMarker)
        // Default background until changeColor is called.
        color = textView.context.resources.getColor(R.color.color_main)
    }

    fun setOnClick(event: Event){
        this.event = event
    }
}
