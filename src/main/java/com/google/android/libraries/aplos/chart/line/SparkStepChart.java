package com.google.android.libraries.aplos.chart.line;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.libraries.aplos.chart.common.scale.RangeBandConfig;

/**
 * Sparkline configuration which plots a step chart: the domain axis uses
 * {@link RangeBandConfig#stepChartBand()} and the line uses a step interpolator.
 * <br/>
 * This chart type displays the area under the line by default.
 *
 * @param <T> backing data model type
 *
 * @see SparkLineChart
 */
public class SparkStepChart<T> extends SparkLineChart<T> {

  public SparkStepChart(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public SparkStepChart(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public SparkStepChart(Context context) {
    super(context);
    init();
  }

  /**
   * This runs after SparkLineChart's own private init, which the super constructor has already
   * called, so the axes are already hidden.
   */
  private void init() {
    getDefaultDomainAxis()
        .getConfig()
        .setRangeBandConfig(RangeBandConfig.stepChartBand());
    // Area drawing is on by default for this chart type.
    lineRendererLayerConfig
        .switchToStepInterpolator(false)
        .setIncludeArea(true);
  }
}
