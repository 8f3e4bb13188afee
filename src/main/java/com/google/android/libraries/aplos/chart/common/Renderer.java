package com.google.android.libraries.aplos.chart.common;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.ImmutableSeriesHolder;
import com.google.android.libraries.aplos.chart.MutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.data.DatumDetails;
import com.google.android.libraries.aplos.data.Series;

import java.util.List;

/**
 * Draws the series a chart routes to it. The chart first lets the renderer preprocess the series
 * (before scales are fitted), then hands it the scaled series once the chart is laid out.
 *
 * @param <T> the datum type
 * @param <D> the domain type
 */
public interface Renderer<T, D> {
  String getRendererId();

  void setRendererId(String rendererId);

  /**
   * Called on every draw before the scales are fitted; the renderer may change the series (for
   * example offsets for stacking) and axis configs.
   */
  void preprocessSeries(BaseChart<T, D> chart, List<MutableSeriesHolder<T, D>> series,
      SelectionModel<T, D> selectionModel);

  /**
   * Called once the chart is laid out, with the series of this renderer and their fitted scales.
   */
  void onChartPostLayout(List<ImmutableSeriesHolder<T, D>> seriesHolders,
      SelectionModel<T, D> selectionModel);

  boolean isCartesian();

  List<DatumDetails<T, D>> getDatumDetails(int xPixel, int yPixel, boolean allowNearestDatum);

  SymbolRenderer<T> getLegendSymbolRendererForSeries(Series<T, D> datumSeries);

  CharSequence getRendererDescription();
}
