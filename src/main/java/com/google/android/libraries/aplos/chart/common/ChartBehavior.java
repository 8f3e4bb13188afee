package com.google.android.libraries.aplos.chart.common;

import com.google.android.libraries.aplos.chart.BaseChart;

/**
 * A piece of behaviour (legend, highlighter, gesture handler...) that hooks itself into a chart.
 */
public interface ChartBehavior<T, D> {
  /** Starts listening to the chart. */
  void attachTo(BaseChart<T, D> chart);

  /** Stops listening to the chart and drops everything registered in attachTo. */
  void detachFrom(BaseChart<T, D> chart);
}
