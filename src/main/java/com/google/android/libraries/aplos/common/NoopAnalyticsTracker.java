/*
 * Each overridden tracker callback has an empty body, so chart and table events passed here are
 * ignored; AplosAnalytics creates this tracker when loading its reflective proxy class throws.
 */
package com.google.android.libraries.aplos.common;

import android.content.Context;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.data.Series;

import java.util.List;

class NoopAnalyticsTracker implements AnalyticsTracker {

  @Override
  public <T, D> void registerChartDraw(
      BaseChart<T, D> chart, List<Series<T, D>> series, boolean isRedraw) {}

  @Override
  public <T, D> void registerChartPan(BaseChart<T, D> chart) {}

  @Override
  public void registerTableDraw(Context context, int rowCount) {}

  @Override
  public <T, D> void registerChartA11yChartDescribe(BaseChart<T, D> chart) {}

  @Override
  public <T, D> void registerChartA11yExploreModeActivate(BaseChart<T, D> chart, int nodeCount) {}

  @Override
  public void registerTableA11yRowAnnounce(Context context, int cellCount) {}
}
