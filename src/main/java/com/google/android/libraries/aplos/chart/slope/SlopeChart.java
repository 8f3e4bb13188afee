package com.google.android.libraries.aplos.chart.slope;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.libraries.aplos.chart.MutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.BaseDrawListener;
import com.google.android.libraries.aplos.chart.common.DrawListener;
import com.google.android.libraries.aplos.chart.common.PercentChartMargin;
import com.google.android.libraries.aplos.chart.common.Util;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.chart.line.LineChart;
import com.google.android.libraries.aplos.chart.line.LineRendererLayerConfig;

import java.util.List;
import java.util.Map;

/**
 * Custom chart based on LineChart. This chart performs the following customizations:
 * <ul>
 *   <li>Hides the measure axis.</li>
 *   <li>Hides the domain axis.</li>
 *   <li>Adds a behavior to the chart that shows the names and values of the series,
 *       and the start and end domain.</li>
 * </ul>
 */
public class SlopeChart<T> extends LineChart<T> {

  /**
   * Gap between name and value (in dps) if the slope chart is in "regular" mode.
   */
  private static final float REGULAR_NAME_VALUE_GAP_DPS = 16f;

  /**
   * Gap between name and value (in dps) if the slope chart is in "compact" mode.
   */
  private static final float COMPACT_NAME_VALUE_GAP_DPS = 12f;

  /**
   * Margin (in dips) of the domain axis.
   */
  private static final float DEFAULT_DOMAIN_AXIS_MARGIN_DIPS = 8f;

  /**
   * Created in init(), so it is set before disableCompactMode() reads its config.
   */
  private SlopeChartBehavior<T, Double> slopeChartBehavior;

  // A draw listener that adjusts the measure axis margin depending on the label size.
  private DrawListener<T, Double> drawListener = createDrawListener();

  public SlopeChart(Context context) {
    super(context);
    init();
  }

  public SlopeChart(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public SlopeChart(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    slopeChartBehavior = new SlopeChartBehavior<T, Double>(getContext());
    addBehavior(slopeChartBehavior);
    addDrawListener(drawListener);

    // Hide the domain and measure axes.
    getDefaultDomainAxis().setVisibility(View.GONE);
    getDefaultDomainAxis()
        .setAxisMargin((int) Util.dipToPixels(getContext(), DEFAULT_DOMAIN_AXIS_MARGIN_DIPS));
    // Both axes stay attached to the chart, so their margins still shape the plot area while they
    // are hidden.
    getDefaultMeasureAxis().setVisibility(View.GONE);
    // The measure viewport is not widened to nice rounded values, so the lines span the chart's
    // plotting height.
    getDefaultMeasureAxis().setAutoAdjustViewportToNiceValues(false);

    // Must run after slopeChartBehavior is created, because getSlopeBehaviorConfig() dereferences
    // it. The chart therefore starts in regular mode.
    disableCompactMode();
  }

  @Override
  public LineRendererLayerConfig getDefaultConfig() {
    return lineRendererLayerConfig;
  }

  /**
   * Returns the {@link SlopeBehaviorConfig} inside the {@link SlopeChartBehavior} attached
   * to this chart.
   */
  public SlopeBehaviorConfig<Double> getSlopeBehaviorConfig() {
    return slopeChartBehavior.getConfig();
  }

  /**
   * Enables compact mode. This hides the left labels and uses a smaller gap between
   * name and value.
   */
  public void enableCompactMode() {
    getSlopeBehaviorConfig()
        .hideLeftLabels()
        .displayRightLabels()
        .setNameValueGap(Util.dipToPixels(getContext(), COMPACT_NAME_VALUE_GAP_DPS));

    // Min and max are equal, so each side margin is fixed at that share of the chart. The right
    // side gets 0.5, twice the left, because only it still shows series names.
    setLeftMarginMin(new PercentChartMargin(0.25f));
    setLeftMarginMax(new PercentChartMargin(0.25f));
    setRightMarginMin(new PercentChartMargin(0.5f));
    setRightMarginMax(new PercentChartMargin(0.5f));
  }

  /**
   * Disables compact mode. This displays both the left and right labels.
   */
  public void disableCompactMode() {
    getSlopeBehaviorConfig()
        .displayLeftLabels()
        .displayRightLabels()
        .setNameValueGap(Util.dipToPixels(getContext(), REGULAR_NAME_VALUE_GAP_DPS));

    // In regular mode both sides show names and values, so both margins are fixed at 0.4.
    setLeftMarginMin(new PercentChartMargin(0.4f));
    setLeftMarginMax(new PercentChartMargin(0.4f));
    setRightMarginMin(new PercentChartMargin(0.4f));
    setRightMarginMax(new PercentChartMargin(0.4f));
  }

  private DrawListener<T, Double> createDrawListener() {
    return new BaseDrawListener<T, Double>() {
      @Override
      public void preprocessSeries(Map<String, List<MutableSeriesHolder<T, Double>>> seriesMap,
          SelectionModel<T, Double> selectionModel) {
        // Sets the measure axis margin to half the label text size.
        float labelHeight = getSlopeBehaviorConfig().getLabelPaint().getTextSize();
        // The margin is rounded up so it is never smaller than half the text size. For example,
        // 13.5px text gives a margin of 7px.
        getDefaultMeasureAxis().setAxisMargin((int) Math.ceil(labelHeight / 2));
      }
    };
  }
}
