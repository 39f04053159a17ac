/*
 * Shows X-axis labels only at multiples of five, taking the text from a fixed array.
 */
package com.melvilor.bmsone.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class GraphXAxisValueFormatter implements IAxisValueFormatter {

    private static int MINUTES_INTERVAL = 5; // 间隔5分钟
    private String[] mValues;
    private int mInterval = MINUTES_INTERVAL;

    public GraphXAxisValueFormatter(String[] values) {
        mValues = values;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // For value 10 and a four-entry array, 10 % 5 is 0, so the label is mValues[10 % 4], which
        // is mValues[2]. Values such as 7 or -5 get an empty label.
        if (value % mInterval != 0 || value < 0) {
            return "";
        }
        return mValues[(int) value % mValues.length];
    }
}
