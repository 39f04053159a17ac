/* Stand-in for MPAndroidChart 3.1.0 (not served by a registry): labels a value; subclasses override getFormattedValue(float). */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import java.text.DecimalFormat;

public abstract class ValueFormatter implements IAxisValueFormatter {
    public String getFormattedValue(float value) { return new DecimalFormat("0.##").format(value); }

    @Override
    public String getFormattedValue(float value, AxisBase axis) { return getFormattedValue(value); }
}
