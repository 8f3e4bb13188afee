package com.google.android.libraries.aplos.chart.common;

/**
 * The size of a chart margin, resolved against the whole size of the chart in that dimension.
 */
public interface ChartMargin {
  int getMarginPx(int whole);
}
