/* Stand-in for MPAndroidChart 3.1.0 (not served by a registry): the entries of one line, its label and colour. */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    private final List<Entry> entries;
    private final String label;
    private int color = 0xFF8CEAFF;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void addEntry(Entry e) { entries.add(e); }

    public int getEntryCount() { return entries.size(); }

    public Entry getEntryForIndex(int i) { return entries.get(i); }

    public String getLabel() { return label; }

    public void setColor(int color) { this.color = color; }

    public int getColor() { return color; }
}
