package com.google.android.libraries.aplos.chart.common.styles;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.bar.BarRendererLayerConfig;
import com.google.android.libraries.aplos.chart.common.ChartBehavior;
import com.google.android.libraries.aplos.chart.common.Renderer;
import com.google.android.libraries.aplos.chart.common.SymbolRenderer;
import com.google.android.libraries.aplos.chart.common.axis.NumericAxis;
import com.google.android.libraries.aplos.chart.common.axis.OrdinalAxis;
import com.google.android.libraries.aplos.chart.common.scale.ColorScale;
import com.google.android.libraries.aplos.chart.line.LineRendererLayerConfig;
import com.google.android.libraries.aplos.chart.pie.PieRendererLayerConfig;

/**
 * The look of the charts: the paints, axes, renderers, colors and legend symbols every chart part
 * is built with. The current style is held by
 * {@link com.google.android.libraries.aplos.chart.common.StyleFactory}.
 */
public interface Style {
  void styleChart(BaseChart<?, ?> chart, Context context, AttributeSet attrs);

  Paint getAxisLinePaint(Context context, AttributeSet attrs);

  Paint getAxisZeroLinePaint(Context context, AttributeSet attrs);

  Paint getAxisLabelPaint(Context context, AttributeSet attrs);

  TextPaint getLegendLabelPaint(Context context, AttributeSet attrs);

  /**
   * @param horizontal whether the chart draws its measures horizontally (the measure axis then
   *     runs along the bottom)
   */
  NumericAxis createMeasureAxis(Context context, AttributeSet attrs, boolean horizontal);

  <D> OrdinalAxis<D> createOrdinalDomainAxis(Context context, AttributeSet attrs,
      boolean horizontal);

  NumericAxis createNumericDomainAxis(Context context, AttributeSet attrs, boolean horizontal);

  NumericAxis createTimeDateDomainAxis(Context context, AttributeSet attrs, boolean horizontal);

  <T, D> Renderer<T, D> createLineRendererLayer(Context context, LineRendererLayerConfig config);

  <T, D> Renderer<T, D> createBarRendererLayer(Context context, BarRendererLayerConfig config);

  <T, D> Renderer<T, D> createPieRendererLayer(Context context, PieRendererLayerConfig config);

  ColorScale createDefaultColorScale();

  ColorScale createMonotoneColorScale();

  /** The share of a category's step the bars take, given the number of bars in it. */
  float getBarWidthPercent(int barGroupCount);

  <T> SymbolRenderer<T> createDefaultLegendSymbolRenderer();

  <T, D> ChartBehavior<T, D> createSelectionHighlighter();
}
