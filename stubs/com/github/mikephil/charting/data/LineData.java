/* Stand-in for MPAndroidChart 3.1.0 (not served by a registry): the data sets a LineChart draws. */
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<LineDataSet> sets;

    public LineData(LineDataSet... sets) { this.sets = Arrays.asList(sets); }

    public List<LineDataSet> getDataSets() { return sets; }
}
