package com.melvilor.bmsone.chart;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

/** One line named name in lineColor on lineChart; axis labels in axisColor. */
public class DynamicLineChartManager {

    private LineChart lineChart;
    private LineDataSet lineDataSet;
    private LineData lineData;
    private YAxis leftAxis;
    private XAxis xAxis;

    public DynamicLineChartManager(LineChart lineChart, String name, int lineColor, int axisColor) {
        this.lineChart = lineChart;
        xAxis = lineChart.getXAxis();
        leftAxis = lineChart.getAxisLeft();
        // the y range follows the data until setYAxis fixes it
        leftAxis.resetAxisMaximum();
        leftAxis.resetAxisMinimum();
        xAxis.setTextColor(axisColor);
        leftAxis.setTextColor(axisColor);
        lineDataSet = new LineDataSet(new ArrayList<Entry>(), name);
        lineDataSet.setColor(lineColor);
        lineData = new LineData(lineDataSet);
        lineChart.setData(lineData);
    }

    /** Appends value at x = its index; sets the data again in case the chart was cleared. */
    public void addEntry(float value) {
        lineDataSet.addEntry(new Entry(lineDataSet.getEntryCount(), value));
        lineChart.setData(lineData);
    }

    public void setDescription(String str) {
        lineChart.getDescription().setText(str);
        lineChart.invalidate();
    }

    public void setYAxis(float max, float min, int labelCount) {
        leftAxis.setAxisMaximum(max);
        leftAxis.setAxisMinimum(min);
        leftAxis.setLabelCount(labelCount);
        lineChart.invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }
}
