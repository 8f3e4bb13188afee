package com.google.android.libraries.aplos.chart.common.selection;

import com.google.android.libraries.aplos.chart.BaseChart;

/**
 * Hears about the selection of a chart.
 */
public interface SelectionListener<T, D> {
  /** A selection event happened on the chart, whether or not it changed the selection. */
  void onSelection(BaseChart<T, D> chart);

  /** The selection of the chart changed. */
  void onSelectionChanged(BaseChart<T, D> chart);
}
