/*
 * Supplies empty bodies for the DrawListener callbacks, so a subclass overrides only the hooks it
 * needs and leaves the rest doing nothing.
 */
package com.google.android.libraries.aplos.chart.common;

import com.google.android.libraries.aplos.chart.ImmutableSeriesHolder;
import com.google.android.libraries.aplos.chart.MutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.data.Series;

import java.util.List;
import java.util.Map;

/**
 * Empty base-class implementation for {@link DrawListener}.
 */
public abstract class BaseDrawListener<T, D> implements DrawListener<T, D> {

  /**
   * Does nothing, so the mutable series holders pass through unchanged unless a subclass edits
   * them.
   */
  @Override
  public void preprocessSeries(Map<String, List<MutableSeriesHolder<T, D>>> rendererToSeriesList,
                               SelectionModel<T, D> selectionModel) {
  }

  /**
   * AxisRangeHighlighter's anonymous subclass overrides this to call onChartDataUpdate after each
   * layout.
   */
  @Override
  public void onChartPostLayout(Map<String, List<ImmutableSeriesHolder<T, D>>> rendererToSeriesList,
                                SelectionModel<T, D> selectionModel) {
  }

  @Override
  public void onAnimationComplete() {
  }

  @Override
  public void onChartDetached() {
  }

  @Override
  public void onDraw(List<Series<T, D>> seriesList) {
  }
}
