/*
 * Wraps another Style and forwards every call to it, except the default color scale and the
 * selection highlighter. Those two use color arrays supplied through the setters whenever they are
 * present. The setters change only the results of later calls to those two methods. Chart styling,
 * paints, axes, renderer layers and legend symbols always come from the wrapped style.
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
import com.google.android.libraries.aplos.chart.common.selection.MappingColorModifier;
import com.google.android.libraries.aplos.chart.common.selection.SelectionHighlightBehavior;
import com.google.android.libraries.aplos.chart.common.styles.Style;
import com.google.android.libraries.aplos.chart.line.LineRendererLayerConfig;
import com.google.android.libraries.aplos.chart.pie.PieRendererLayerConfig;

/**
 * {@link Style} decorator that delegates to another style, optionally overriding the
 * default color scale and the selection highlighter colors.
 */
class StyleDecorator implements Style {

  /**
   * Receives every call this class does not answer from its own color arrays.
   */
  private final Style decoratedStyle;
  /**
   * Null until setNormalColors is called; while null, the color scale comes from the wrapped
   * style.
   */
  private int[] normalColors;
  /**
   * Used only together with normalColors. Set on its own, it has no effect.
   */
  private int[] disabledColors;

  StyleDecorator(Style styleToDecorate) {
    decoratedStyle = styleToDecorate;
  }

  /**
   * This and the other plain overrides pass their arguments through unchanged, so the wrapped
   * style alone decides the result.
   */
  @Override
  public void styleChart(BaseChart<?, ?> chart, Context context, AttributeSet attrs) {
    decoratedStyle.styleChart(chart, context, attrs);
  }

  @Override
  public Paint getAxisLinePaint(Context context, AttributeSet attrs) {
    return decoratedStyle.getAxisLinePaint(context, attrs);
  }

  @Override
  public Paint getAxisZeroLinePaint(Context context, AttributeSet attrs) {
    return decoratedStyle.getAxisZeroLinePaint(context, attrs);
  }

  @Override
  public Paint getAxisLabelPaint(Context context, AttributeSet attrs) {
    return decoratedStyle.getAxisLabelPaint(context, attrs);
  }

  @Override
  public TextPaint getLegendLabelPaint(Context context, AttributeSet attrs) {
    return decoratedStyle.getLegendLabelPaint(context, attrs);
  }

  @Override
  public NumericAxis createMeasureAxis(Context context, AttributeSet attributeOverrides,
      boolean horizontal) {
    return decoratedStyle.createMeasureAxis(context, attributeOverrides, horizontal);
  }

  @Override
  public <D> OrdinalAxis<D> createOrdinalDomainAxis(Context context,
      AttributeSet attributeOverrides, boolean horizontal) {
    return decoratedStyle.createOrdinalDomainAxis(context, attributeOverrides, horizontal);
  }

  @Override
  public NumericAxis createNumericDomainAxis(Context context, AttributeSet attributeOverrides,
      boolean horizontal) {
    return decoratedStyle.createNumericDomainAxis(context, attributeOverrides, horizontal);
  }

  @Override
  public NumericAxis createTimeDateDomainAxis(Context context,
      AttributeSet attributeOverrides, boolean horizontal) {
    return decoratedStyle.createTimeDateDomainAxis(context, attributeOverrides, horizontal);
  }

  @Override
  public <T, D> Renderer<T, D> createLineRendererLayer(Context context,
      LineRendererLayerConfig config) {
    return decoratedStyle.createLineRendererLayer(context, config);
  }

  @Override
  public <T, D> Renderer<T, D> createBarRendererLayer(Context context,
      BarRendererLayerConfig config) {
    return decoratedStyle.createBarRendererLayer(context, config);
  }

  @Override
  public <T, D> Renderer<T, D> createPieRendererLayer(Context context,
      PieRendererLayerConfig config) {
    return decoratedStyle.createPieRendererLayer(context, config);
  }

  @Override
  public ColorScale createDefaultColorScale() {
    // A new ColorScale is built from the stored array on every call. For example, after
    // setNormalColors(new int[] {red, green}), each chart using this style gets a fresh scale over
    // those two colors.
    if (normalColors != null) {
      return new ColorScale(normalColors);
    } else {
      return decoratedStyle.createDefaultColorScale();
    }
  }

  @Override
  public ColorScale createMonotoneColorScale() {
    return decoratedStyle.createMonotoneColorScale();
  }

  @Override
  public float getBarWidthPercent(int seriesCount) {
    return decoratedStyle.getBarWidthPercent(seriesCount);
  }

  @Override
  public <T> SymbolRenderer<T> createDefaultLegendSymbolRenderer() {
    return decoratedStyle.createDefaultLegendSymbolRenderer();
  }

  @Override
  public <T, D> ChartBehavior<T, D> createSelectionHighlighter() {
    // Both arrays are required. If only normalColors is set, the color scale uses it but the
    // highlighter still comes from the wrapped style, so the two can disagree.
    if (normalColors != null && disabledColors != null) {
      // Builds an anti-highlighting behavior whose color modifier is given the normal and disabled
      // arrays. A new behavior is created on each call.
      return SelectionHighlightBehavior.createAntiHighlighter(
          new MappingColorModifier(normalColors, disabledColors, 1f));
    } else {
      return decoratedStyle.createSelectionHighlighter();
    }
  }

  public void setNormalColors(int[] normalColors) {
    // Only the array reference is stored, so later writes to the caller's array show up in scales
    // and highlighters created afterwards.
    this.normalColors = normalColors;
  }

  public void setDisabledColors(int[] disabledColors) {
    // Takes effect only once normalColors is also non-null.
    this.disabledColors = disabledColors;
  }
}
