/*
 * Wraps another Style and forwards every Style call to it unchanged, except createMeasureAxis,
 * which takes the wrapped style's measure axis and sets a tick provider from ComponentFactory on
 * it before returning it. The wrapped style is fixed at construction and shared by all calls, and
 * the wrapper keeps no other state. A chart styled through it therefore gets paints, domain axes,
 * renderer layers, color scales, bar widths, legend symbols and selection highlighting from the
 * wrapped style alone.
 */
package com.google.android.libraries.aplos.config;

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
import com.google.android.libraries.aplos.chart.common.styles.Style;
import com.google.android.libraries.aplos.chart.line.LineRendererLayerConfig;
import com.google.android.libraries.aplos.chart.pie.PieRendererLayerConfig;

/**
 * A {@link Style} wrapper that can be modified by a configuration. This class simply implements
 * {@link Style} and calls delegate correspond method on the wrapped {@link Style}.
 */
class ConfigStyle implements Style {
  /**
   * Target of every forwarded call; final, so the delegate cannot change after construction.
   */
  private final Style decoratedStyle;

  /**
   * The argument is not checked here, so a null delegate only shows up as a NullPointerException
   * on the first forwarded call.
   */
  ConfigStyle(Style decoratedStyle) {
    this.decoratedStyle = decoratedStyle;
  }

  @Override
  public void styleChart(BaseChart<?, ?> chart, Context context, AttributeSet attributeSet) {
    decoratedStyle.styleChart(chart, context, attributeSet);
  }

  @Override
  public Paint getAxisLinePaint(Context context, AttributeSet attributeSet) {
    return decoratedStyle.getAxisLinePaint(context, attributeSet);
  }

  @Override
  public Paint getAxisZeroLinePaint(Context context, AttributeSet attributeSet) {
    return decoratedStyle.getAxisZeroLinePaint(context, attributeSet);
  }

  @Override
  public Paint getAxisLabelPaint(Context context, AttributeSet attributeSet) {
    return decoratedStyle.getAxisLabelPaint(context, attributeSet);
  }

  @Override
  public TextPaint getLegendLabelPaint(Context context, AttributeSet attributeSet) {
    return decoratedStyle.getLegendLabelPaint(context, attributeSet);
  }

  @Override
  public NumericAxis createMeasureAxis(Context context, AttributeSet attributeSet, boolean tablet) {
    // The wrapped style builds and sets up the axis first, and only then is the tick provider
    // assigned, so that setup always runs before this change.
    NumericAxis measureAxis = decoratedStyle.createMeasureAxis(context, attributeSet, tablet);
    measureAxis.setTickProvider(ComponentFactory.createNumericTickProvider());
    return measureAxis;
  }

  @Override
  public <D> OrdinalAxis<D> createOrdinalDomainAxis(Context context, AttributeSet attributeSet,
      boolean tablet) {
    // Unlike the measure axis, domain axes come back exactly as the wrapped style made them, with
    // no tick provider change.
    return decoratedStyle.createOrdinalDomainAxis(context, attributeSet, tablet);
  }

  @Override
  public NumericAxis createNumericDomainAxis(Context context, AttributeSet attributeSet,
      boolean tablet) {
    return decoratedStyle.createNumericDomainAxis(context, attributeSet, tablet);
  }

  @Override
  public NumericAxis createTimeDateDomainAxis(Context context, AttributeSet attributeSet,
      boolean tablet) {
    return decoratedStyle.createTimeDateDomainAxis(context, attributeSet, tablet);
  }

  @Override
  public <T, D> Renderer<T, D> createLineRendererLayer(Context context,
      LineRendererLayerConfig lineRendererLayerConfig) {
    // Renderer layers are built entirely by the wrapped style from the given layer config.
    return decoratedStyle.createLineRendererLayer(context, lineRendererLayerConfig);
  }

  @Override
  public <T, D> Renderer<T, D> createBarRendererLayer(Context context,
      BarRendererLayerConfig layerConfig) {
    return decoratedStyle.createBarRendererLayer(context, layerConfig);
  }

  @Override
  public <T, D> Renderer<T, D> createPieRendererLayer(Context context,
      PieRendererLayerConfig layerConfig) {
    return decoratedStyle.createPieRendererLayer(context, layerConfig);
  }

  @Override
  public ColorScale createDefaultColorScale() {
    return decoratedStyle.createDefaultColorScale();
  }

  @Override
  public ColorScale createMonotoneColorScale() {
    return decoratedStyle.createMonotoneColorScale();
  }

  @Override
  public float getBarWidthPercent(int numberOfSeries) {
    // The bar width for a given series count comes entirely from the wrapped style.
    return decoratedStyle.getBarWidthPercent(numberOfSeries);
  }

  @Override
  public <T> SymbolRenderer<T> createDefaultLegendSymbolRenderer() {
    return decoratedStyle.createDefaultLegendSymbolRenderer();
  }

  @Override
  public <T, D> ChartBehavior<T, D> createSelectionHighlighter() {
    return decoratedStyle.createSelectionHighlighter();
  }
}
