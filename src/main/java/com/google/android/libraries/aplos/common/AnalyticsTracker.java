/*
 * Declares the callbacks through which charts and tables report usage: draws, pans and
 * accessibility actions, each with the chart or a context, plus a count where one applies.
 */
package com.google.android.libraries.aplos.common;

import android.content.Context;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.data.Series;

import java.util.List;

/**
 * Receives usage events of charts and tables.
 */
public interface AnalyticsTracker {
  <T, D> void registerChartDraw(BaseChart<T, D> chart, List<Series<T, D>> series,
      boolean isRedraw);

  <T, D> void registerChartPan(BaseChart<T, D> chart);

  /**
   * Tables pass a Context instead of a chart.
   */
  void registerTableDraw(Context context, int rowCount);

  <T, D> void registerChartA11yChartDescribe(BaseChart<T, D> chart);

  <T, D> void registerChartA11yExploreModeActivate(BaseChart<T, D> chart, int nodeCount);

  void registerTableA11yRowAnnounce(Context context, int cellCount);
}
