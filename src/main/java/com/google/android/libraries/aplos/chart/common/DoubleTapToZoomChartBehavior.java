package com.google.android.libraries.aplos.chart.common;

import android.view.MotionEvent;

import com.google.android.libraries.aplos.chart.BaseCartesianChart;
import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.MutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.axis.BaseAxis;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;

import java.util.List;
import java.util.Map;

/**
 * Listens for double taps on the chart, and zooms into / out of X positions on the chart according
 * to a supplied strategy.
 * 
 * <p>An exception will be thrown if attached to a chart that is not
 * a {@link BaseCartesianChart}.
 * 
 * @param <T> The bucket id type
 * @param <D> The domain element type
 */
public final class DoubleTapToZoomChartBehavior<T, D> implements ChartBehavior<T, D> {

  /**
   * A strategy that determines how to calculate the viewport scaling factor and translation when
   * the user double taps in order to zoom.
   * 
   * @param <D> The domain element type
   */
  public static abstract class DoubleTapZoomingStrategy<D> {
    /**
     * Calculates new viewport configuration data given the current scaling factor and motionEvent.
     * @param domainAxis The domain/x axis of the chart that was double tapped
     * @param motionEvent The motion event that occurred when the double tap was detected.
     * @return {@link DoubleTapViewPortConfig} containing zooming parameters to use on the {@code
     *     domainAxis}.
     */
    abstract DoubleTapViewPortConfig calculateNextZoomingLevel(
        BaseAxis<D, ?> domainAxis, MotionEvent motionEvent);
    
    /**
     * Calculates the translatePx required to center the point where the chart was tapped
     * @param domainAxis The x axis of the chart that was double tapped
     * @param newScalingFactor The viewport scaling factor to zoom into
     * @param tapX The pixel X position of the double tap event
     * @return The needed translatePx to center the point on the chart that was double tapped
     */
    protected final float calculateTranslatePxToCenterTappedPoint(
        BaseAxis<D, ?> domainAxis, float newScalingFactor, float tapX) {
      // Example: last factor 1, new factor 2, translate 0, paddingStart 0, width 400, tapX 300.
      // The scaled tap is 600, so translatePx = 600 - 200 = 400 and the result is -400. That moves
      // the tapped point to x 200, the centre. A last factor of 0 would divide by zero.
      float lastScalingFactor = domainAxis.getViewportScalingFactor();
      int domainWidthPx = domainAxis.getMeasuredWidth();
      // The stored translate is negated into a positive offset, then rescaled to the new zoom.
      float scaledTranslatePx = -1.0f * domainAxis.getViewportTranslatePx() * newScalingFactor
          / lastScalingFactor;
      float scaledTappedPositionPx = (tapX - domainAxis.getPaddingStart()) * newScalingFactor
          / lastScalingFactor;
      float translatePx =
          scaledTranslatePx + scaledTappedPositionPx - domainWidthPx / 2.0f;

      // Negated back to the sign convention of the axis translate.
      return -1.0f * translatePx;
    }
  }

  /**
   * Zooms into the point where the chart is tapped and toggles between the supplied initialZoom and
   * targetZoom values of the viewport scaling factor.
   */
  public static final class ToggleInAndOutZoomingStrategy<D>
      extends DoubleTapZoomingStrategy<D> {
    private static final float DEFAULT_TARGET_ZOOM_SCALING_FACTOR = 2.0f;
    private static final float DEFAULT_INITIAL_ZOOM_SCALING_FACTOR = 1.0f;
    final float targetZoomScalingFactor;
    final float initialZoomScalingFactor;

    /** Uses the default scaling factors. */
    public ToggleInAndOutZoomingStrategy() {
      this(DEFAULT_INITIAL_ZOOM_SCALING_FACTOR, DEFAULT_TARGET_ZOOM_SCALING_FACTOR);
    }

    /**
     * @param initialZoom the initial level of zoom
     * @param targetZoom the final level of zoom, after which if the chart is tapped again it will
     *       jump back to {@code initialZoom}.
     */
    public ToggleInAndOutZoomingStrategy(float initialZoom, float targetZoom) {
      this.initialZoomScalingFactor = initialZoom;
      this.targetZoomScalingFactor = targetZoom;
    }

    @Override
    public DoubleTapViewPortConfig calculateNextZoomingLevel(
        BaseAxis<D, ?> domainAxis, MotionEvent motionEvent) {
      // True when the current factor is anything other than initialZoomScalingFactor, compared
      // with exact float equality.
      boolean atDefaultZoomLevel =
          domainAxis.getViewportScalingFactor() != initialZoomScalingFactor;
      // Any other zoom returns to initial, and only an exact initial value moves to target.
      // Defaults: 1 → 2, 2 → 1, 1.5 → 1.
      float scalingFactor = atDefaultZoomLevel ?
          initialZoomScalingFactor : targetZoomScalingFactor;
      float translatePx = calculateTranslatePxToCenterTappedPoint(
          domainAxis, scalingFactor, motionEvent.getX());
      return new DoubleTapViewPortConfig(scalingFactor, translatePx);
    }
  }
  
  /**
   * Zooms into the point where the chart is tapped by a percentage of the current zooming level.
   * 
   * <p>The zooming for each double tap is of a factor of the current zoom level. If zooming another
   * tap is requested that zoom is performed on the already zoomed in chart, i.e. it is not the
   * percentage of how much the chart is fully zoomed in but instead the additional percentage to
   * apply.
   * 
   * <p>Once the requested zoom level exceeds the max zooming level, and if {@code cycleEnabled}
   * is true, then the zooming level is set back to 1.0. Otherwise it is capped at the max level.
   */
  public static final class PercentageZoomingStrategy<D> extends DoubleTapZoomingStrategy<D> {
    private static final float DEFAULT_PERCENTAGE_ZOOM_SCALING_FACTOR = 0.5f;
    private static final float DEFAULT_MAX_ZOOM_SCALING_FACTOR = 5.0f;
    private static final boolean DEFAULT_CYCLE_ENABLED = true;
    final float percentageZoomScalingFactor;
    final float maxZoomScalingFactor;
    final boolean cycleEnabled;

    /** Uses the default values. */
    public PercentageZoomingStrategy() {
      this(DEFAULT_PERCENTAGE_ZOOM_SCALING_FACTOR, DEFAULT_MAX_ZOOM_SCALING_FACTOR,
           DEFAULT_CYCLE_ENABLED);
    }

    /**
     * Uses a default of {@value PercentageZoomingStrategy#DEFAULT_CYCLE_ENABLED} for the cycle
     * enabled value.
     * @param percentageIncrement The percentage that the current viewport zoom will be incremented
     *     by whenever the chart is double tapped, as percentage between 0 and 1. For example, if
     *     the value is 0.25 then the zoom level will be 25% higher after each double tap zoom.
     * @param maxZoomScalingFactor The maximum viewport scaling factor that can be zoomed to.
     */
    public PercentageZoomingStrategy(float percentageIncrement, float maxZoomScalingFactor) {
      this(percentageIncrement, maxZoomScalingFactor, DEFAULT_CYCLE_ENABLED);
    }

    /**
     * @param percentageIncrement The percentage that the current viewport zoom will be incremented
     *     by whenever the chart is double tapped, as percentage between 0 and 1. For example, if
     *     the value is 0.25 then the zoom level will be 25% higher after each double tap zoom.
     * @param maxZoomScalingFactor The maximum viewport scaling factor that can be zoomed to.
     * @param cycleEnabled if true cycles back to the 1.0f zooming level after
     *     {@code maxZoomScalingFactor} is exceeded.
     */
    public PercentageZoomingStrategy(float percentageIncrement, float maxZoomScalingFactor,
        boolean cycleEnabled) {
      this.percentageZoomScalingFactor = percentageIncrement;
      this.maxZoomScalingFactor = maxZoomScalingFactor;
      this.cycleEnabled = cycleEnabled;
    }

    @Override
    public DoubleTapViewPortConfig calculateNextZoomingLevel(
        BaseAxis<D, ?> domainAxis, MotionEvent motionEvent) {
      // Zoom compounds. With the defaults 0.5 and 5, factors go 1, 1.5, 2.25, 3.375, then 5.0625.
      float requestedScalingFactor = domainAxis.getViewportScalingFactor()
          + (domainAxis.getViewportScalingFactor() * percentageZoomScalingFactor); 
      // Past the max, cycling resets to 1.0 whatever the strategy started from. Without cycling
      // the factor clamps to the max, and further taps stay there.
      float scalingFactor = cycleEnabled
          ? (requestedScalingFactor > maxZoomScalingFactor ? 1.0f : requestedScalingFactor)
          : Math.min(maxZoomScalingFactor, requestedScalingFactor);
      
      float translatePx = calculateTranslatePxToCenterTappedPoint(
          domainAxis, scalingFactor, motionEvent.getX());
      return new DoubleTapViewPortConfig(scalingFactor, translatePx);
    }
    
  }

  /** Holds the viewport configuration data for a specific zooming level. */
  public static final class DoubleTapViewPortConfig {
    private final float scalingFactor;
    private final float translatePx;

    /**
     * The constructor is private, so only the strategies in this class create configs.
     */
    private DoubleTapViewPortConfig(float scalingFactor, float translatePx) {
      this.scalingFactor = scalingFactor;
      this.translatePx = translatePx;
    }

    public float getScalingFactor() {
      return scalingFactor;
    }

    public float getTranslatePx() {
      return translatePx;
    }
  }

  private final DoubleTapZoomingStrategy<D> doubleTapZoomingStrategy;
  private BaseCartesianChart<T, D, ?> chart;
  private final ChartDoubleTapListener<T, D> doubleTapListener;
  private final DrawListener<T, D> chartDrawListener;
  /**
   * Double taps are ignored until an animation completes after the latest series preprocessing.
   */
  private boolean chartIsReady = false;

  public DoubleTapToZoomChartBehavior() {
    this(new PercentageZoomingStrategy<D>());
  }

  /** @param doubleTapZoomingStrategy the strategy to use for zooming when the chart is tapped */
  public DoubleTapToZoomChartBehavior(DoubleTapZoomingStrategy<D> doubleTapZoomingStrategy) {
    this.doubleTapZoomingStrategy = doubleTapZoomingStrategy;
    // Both listeners are created once and kept, so detachFrom removes the same instances attachTo
    // added.
    doubleTapListener = createDoubleTapListener();
    chartDrawListener = createDrawListener();
  }

  /**
   * Calculates next zooming level data, updates the domain axis and redraws the chart.
   * @param motionEvent the {@link MotionEvent} provided as part of a pair of double tap events.
   */
  private void handleDoubleTap(MotionEvent motionEvent) {
    // Requires attachTo to have run, since chart is null until then.
    BaseAxis<D, ?> domainAxis = chart.getDefaultDomainAxis();
    DoubleTapViewPortConfig doubleTapViewPortConfig =
        doubleTapZoomingStrategy.calculateNextZoomingLevel(domainAxis, motionEvent);
    domainAxis.setViewportConfig(
        doubleTapViewPortConfig.getScalingFactor(), doubleTapViewPortConfig.getTranslatePx());
    chart.redraw(true);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attachTo(BaseChart<T, D> baseChart) {
    // Non-cartesian charts are rejected before any listener is registered.
    if (!(baseChart instanceof BaseCartesianChart)) {
      throw new IllegalArgumentException(
          "DoubleTapToZoomChartBehavior only works with cartesian charts.");
    }
    // The cast is unchecked because the third type parameter cannot be verified at runtime.
    this.chart = (BaseCartesianChart<T, D, ?>) baseChart;
    chart.addDrawListener(chartDrawListener);
    chart.addDoubleTapListener(doubleTapListener);
  }

  @Override
  public void detachFrom(BaseChart<T, D> chart) {
    // Readiness is reset, so after a later reattach taps wait for the next animation.
    chartIsReady = false;
    chart.removeDrawListener(chartDrawListener);
    chart.removeDoubleTapListener(doubleTapListener);
  }

  private ChartDoubleTapListener<T, D> createDoubleTapListener() {
    return new ChartDoubleTapListener.SimpleBase<T, D>() {
      @Override
      public boolean onDoubleTap(BaseChart<T, D> baseChart, MotionEvent e) {
        if (chartIsReady) {
          handleDoubleTap(e);
          // The tap is consumed here. When not ready, it falls back to the unconsumed default.
          return true;
        }
        return super.onDoubleTap(baseChart, e);
      }
    };
  }
  
  private DrawListener<T, D> createDrawListener() {
    return new BaseDrawListener<T, D>() {
      @Override
      public void preprocessSeries(
          Map<String, List<MutableSeriesHolder<T, D>>> rendererToSeriesList,
          SelectionModel<T, D> selectionModel) {
        // New data starts a draw cycle, and zooming waits until its animation completes.
        chartIsReady = false;
      }

      @Override
      public void onAnimationComplete() {
        chartIsReady = true;
      }
    };
  }
  
  boolean isChartReady() {
    return chartIsReady;
  }
}
