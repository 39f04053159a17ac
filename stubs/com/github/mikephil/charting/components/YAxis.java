/* Stand-in for MPAndroidChart 3.1.0 (not served by a registry): the vertical axis. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {}
