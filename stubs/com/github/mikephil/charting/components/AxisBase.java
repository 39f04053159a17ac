/* Stand-in for MPAndroidChart 3.1.0 (not served by a registry): an axis: range (fixed or from the data), label count, formatter, text colour. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class AxisBase {
    private IAxisValueFormatter formatter;
    private int labelCount = 6;
    private int textColor = 0xFF000000;
    private Float max, min;

    public void setValueFormatter(IAxisValueFormatter f) { formatter = f; }

    public IAxisValueFormatter getValueFormatter() {
        if (formatter == null) formatter = new ValueFormatter() {};
        return formatter;
    }

    public void setLabelCount(int count) { labelCount = Math.max(1, count); }

    public int getLabelCount() { return labelCount; }

    public void setTextColor(int color) { textColor = color; }

    public int getTextColor() { return textColor; }

    public void setAxisMaximum(float v) { max = v; }

    public void setAxisMinimum(float v) { min = v; }

    public void resetAxisMaximum() { max = null; }

    public void resetAxisMinimum() { min = null; }

    /** The fixed maximum, or null when it comes from the data. */
    public Float getAxisMaximum() { return max; }

    public Float getAxisMinimum() { return min; }
}
