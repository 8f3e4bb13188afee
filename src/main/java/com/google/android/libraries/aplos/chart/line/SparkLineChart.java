package com.google.android.libraries.aplos.chart.line;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;


/**
 * Line chart enhanced for sparkline e.g. small, data heavy graphic per mini-chart.<br/>
 * <br/>
 * This implementation simply disables the default axes and uses a smaller margin by default.<br/>
 *
 * @param <T> backing model type for one data point
 */
public class SparkLineChart<T> extends LineChart<T> {

  /** Default value for minimum chart margins, in dips. */
  private static final int DEFAULT_MIN_MARGIN_DIPS = 2;

  public SparkLineChart(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public SparkLineChart(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public SparkLineChart(Context context) {
    super(context);
    init();
  }

  private void init() {
    // Hide the default axes.
    getDefaultDomainAxis().setVisibility(View.GONE);
    getDefaultMeasureAxis().setVisibility(View.GONE);
  }

  @Override
  protected int getDefaultMinMarginDips() {
    // The 2 dip minimum keeps the margin small.
    return DEFAULT_MIN_MARGIN_DIPS;
  }

  @Override
  public LineRendererLayerConfig getDefaultConfig() {
    // Returns the shared config instance, so edits such as those in SparkStepChart.init show up in
    // this default.
    return lineRendererLayerConfig;
  }
}
