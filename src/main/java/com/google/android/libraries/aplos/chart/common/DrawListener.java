package com.google.android.libraries.aplos.chart.common;

import com.google.android.libraries.aplos.chart.ImmutableSeriesHolder;
import com.google.android.libraries.aplos.chart.MutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.data.Series;

import java.util.List;
import java.util.Map;

/**
 * An interface that enables an external listener to observe the chart's draw cycle:
 * preprocessing of series, drawing, post-layout, animation completion and detachment.
 */

public interface DrawListener<T, D> {
  /**
   * Called with the series of each renderer before they are drawn, allowing them to be
   * modified.
   *
   * @param rendererToSeriesList
   * @param selectionModel The selection model of the chart.
   */
  public void preprocessSeries(Map<String, List<MutableSeriesHolder<T, D>>> rendererToSeriesList,
      SelectionModel<T, D> selectionModel);

  /**
   * Called when the series are drawn. Provides a list of the processed series for reference.
   */
  public void onDraw(List<Series<T, D>> selectableSeries);

  /**
   * Called on the layout pass when all views are aligned and have defined
   * dimensions. This is useful for querying the positions of particular views
   * (such as legend entry positions) for a selection (or other model)
   * interaction.
   */
  public void onChartPostLayout(Map<String, List<ImmutableSeriesHolder<T, D>>> rendererToSeriesList,
      SelectionModel<T, D> selectionModel);

  /**
   * Animation processing for each of the series has completed.
   */
  public void onAnimationComplete();

  /**
   * Called when the chart has finished being detached, indicating that all
   * references to draw events should be cleaned up.
   */
  public void onChartDetached();
}
