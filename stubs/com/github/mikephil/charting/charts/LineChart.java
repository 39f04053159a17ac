/* Stand-in for MPAndroidChart 3.1.0 (not served by a registry): a View that draws its data sets as
 * lines with axis labels, grid, legend and description, and shows the marker for the touched entry. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * Empty by default here; the library's description starts as "Description Label".
     */
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;
    private LineData data;
    private MarkerView marker;
    private Highlight highlight;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = 0xFFF7BD33;
    // value ranges and content rectangle of the last layout
    private float xMin, xMax, yMin, yMax, yStep, left, top, right, bottom;
    private int yCount;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * dp);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /** Removes the data and the highlight; the chart then shows the no-data text. */
    public void clear() {
        data = null;
        highlight = null;
        invalidate();
    }

    public void notifyDataSetChanged() { invalidate(); }

    public void setNoDataText(String text) { noDataText = text; }

    public void setNoDataTextColor(int color) { noDataTextColor = color; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public Description getDescription() { return description; }

    public void setMarker(MarkerView marker) { this.marker = marker; }

    public MarkerView getMarker() { return marker; }

    private boolean hasEntries() {
        if (data == null) return false;
        for (LineDataSet s : data.getDataSets()) if (s.getEntryCount() > 0) return true;
        return false;
    }

    private float px(float x) { return left + (x - xMin) / (xMax - xMin) * (right - left); }

    private float py(float y) { return bottom - (y - yMin) / (yMax - yMin) * (bottom - top); }

    private String label(AxisBase axis, float v) { return axis.getValueFormatter().getFormattedValue(v, axis); }

    /** Computes the value ranges (data or fixed axis limits) and the content rectangle. */
    private void prepare() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (LineDataSet s : data.getDataSets())
            for (int i = 0; i < s.getEntryCount(); i++) {
                Entry e = s.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        if (xMax == xMin) xMax = xMin + 1;
        float space = yMax == yMin ? 1 : (yMax - yMin) / 10;
        yMin = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : yMin - space;
        yMax = axisLeft.getAxisMaximum() != null ? axisLeft.getAxisMaximum() : yMax + space;
        if (yMax <= yMin) yMax = yMin + 1;
        yStep = (yMax - yMin) / axisLeft.getLabelCount();
        if (axisLeft.getAxisMinimum() == null && axisLeft.getAxisMaximum() == null) {
            // a round step (one significant digit) and a range of whole steps
            float mag = (float) Math.pow(10, Math.floor(Math.log10(yStep)));
            yStep = (float) Math.ceil(yStep / mag) * mag;
            // The range widens to whole steps here; the library keeps its range and puts labels
            // only on the step multiples inside it.
            yMin = (float) Math.floor(yMin / yStep) * yStep;
            yMax = (float) Math.ceil(yMax / yStep) * yStep;
        }
        yCount = Math.round((yMax - yMin) / yStep);
        float labelWidth = 0;
        for (int i = 0; i <= yCount; i++) labelWidth = Math.max(labelWidth, paint.measureText(label(axisLeft, yMin + i * yStep)));
        float ts = paint.getTextSize();
        left = 8 * dp + labelWidth + 4 * dp;
        right = getWidth() - 8 * dp;
        top = 8 * dp + ts / 2;
        bottom = getHeight() - 8 * dp - 2 * ts - 10 * dp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        // Here the no-data text also shows when the sets hold no entries; the library shows it
        // only when the data is null.
        if (!hasEntries()) {
            paint.setColor(noDataTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        prepare();
        float ts = paint.getTextSize();
        // y labels and horizontal grid
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= yCount; i++) {
            float v = yMin + i * yStep, y = py(v);
            paint.setColor(0xFFE0E0E0);
            canvas.drawLine(left, y, right, y, paint);
            paint.setColor(axisLeft.getTextColor());
            canvas.drawText(label(axisLeft, v), left - 4 * dp, y + ts / 3, paint);
        }
        // x axis line and labels at whole steps
        paint.setColor(xAxis.getTextColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        // Labels sit below the plot here; the library's x axis defaults to the top.
        float step = Math.max(1, (float) Math.ceil((xMax - xMin) / xAxis.getLabelCount()));
        for (float v = (float) Math.ceil(xMin); v <= xMax; v += step)
            canvas.drawText(label(xAxis, v), px(v), bottom + 4 * dp + ts, paint);
        // lines
        canvas.save();
        canvas.clipRect(left, top - ts / 2, right, bottom);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f * dp);
        for (LineDataSet s : data.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < s.getEntryCount(); i++) {
                Entry e = s.getEntryForIndex(i);
                if (i == 0) path.moveTo(px(e.getX()), py(e.getY()));
                else path.lineTo(px(e.getX()), py(e.getY()));
            }
            // Only lines are drawn here; by default the library also draws a circle and the value
            // text at each entry.
            paint.setColor(s.getColor());
            canvas.drawPath(path, paint);
        }
        canvas.restore();
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        // legend (lower left) and description (lower right)
        float x = left, base = getHeight() - 8 * dp;
        paint.setTextAlign(Paint.Align.LEFT);
        for (LineDataSet s : data.getDataSets()) {
            paint.setColor(s.getColor());
            canvas.drawRect(x, base - ts * 0.8f, x + ts * 0.8f, base, paint);
            paint.setColor(0xFF000000);
            canvas.drawText(s.getLabel(), x + ts, base, paint);
            x += ts * 2 + paint.measureText(s.getLabel());
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description.getText(), right, base, paint);
        drawMarker(canvas);
    }

    private void drawMarker(Canvas canvas) {
        if (highlight == null || marker == null || highlight.getDataSetIndex() >= data.getDataSets().size()) return;
        LineDataSet s = data.getDataSets().get(highlight.getDataSetIndex());
        for (int i = 0; i < s.getEntryCount(); i++) {
            Entry e = s.getEntryForIndex(i);
            if (e.getX() != highlight.getX()) continue;
            float x = px(e.getX()), y = py(e.getY());
            // The set's own colour is used here; the library draws the highlight line in the set's
            // highlight colour, a fixed orange by default.
            paint.setColor(s.getColor());
            canvas.drawLine(x, top, x, bottom, paint);
            marker.refreshContent(e, highlight);
            MPPointF o = marker.getOffsetForDrawingAtPoint(x, y);
            canvas.save();
            canvas.translate(Math.max(0, Math.min(x + o.x, getWidth() - marker.getWidth())), Math.max(0, y + o.y));
            marker.draw(canvas);
            canvas.restore();
            return;
        }
    }

    /** Highlights the entry nearest to the touch. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!hasEntries()) return super.onTouchEvent(ev);
        if (ev.getAction() != MotionEvent.ACTION_DOWN && ev.getAction() != MotionEvent.ACTION_MOVE) return true;
        prepare();
        float best = Float.MAX_VALUE;
        for (int d = 0; d < data.getDataSets().size(); d++) {
            LineDataSet s = data.getDataSets().get(d);
            for (int i = 0; i < s.getEntryCount(); i++) {
                Entry e = s.getEntryForIndex(i);
                // Here the nearest entry is found by pixel distance over all sets; the library
                // first takes the closest x value, then the closest set there, within a maximum
                // distance.
                float dist = (float) Math.hypot(px(e.getX()) - ev.getX(), py(e.getY()) - ev.getY());
                if (dist < best) {
                    best = dist;
                    highlight = new Highlight(e.getX(), d);
                }
            }
        }
        invalidate();
        return true;
    }
}
