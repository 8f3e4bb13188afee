/*
 * Adds pinch zoom on the numeric domain axis to the panning behavior it extends. Attaching
 * registers a scale listener and looks up the domain axis by name; at the start of each pinch, the
 * optional minimum and maximum domain window sizes are turned into scale-factor limits. Each scale
 * step then multiplies the viewport scale factor by the pinch factor, clamps it to those limits,
 * and scales the viewport translation by the same effective ratio. Detaching removes the listener.
 */
package com.google.android.libraries.aplos.chart.common;

import android.view.ScaleGestureDetector;

import com.google.android.libraries.aplos.chart.BaseCartesianChart;
import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.common.axis.NumericAxis;
import com.google.android.libraries.aplos.chart.common.scale.NumericScale;

public class NumericDomainPanAndZoomBehavior<T> extends NumericDomainPanningBehavior<T> {
  private ChartTouchListener<T, Double> zoomListener;
  private NumericAxis domainAxis;
  /**
   * Null means no limit on that side; a smaller domain window means a larger zoom, so the minimum
   * window becomes the maximum scale factor.
   */
  private Float minDomainWindow;
  private Float maxDomainWindow;
  private Float minScaleFactor;
  private Float maxScaleFactor;

  public NumericDomainPanAndZoomBehavior() {
    zoomListener = createGestureListener();
  }

  public NumericDomainPanAndZoomBehavior(
      double windowedDomainStart, double windowedDomainEnd,
      NumericDomainPanningListener panningListener) {
    super(windowedDomainStart, windowedDomainEnd, panningListener);

    zoomListener = createGestureListener();
  }

  public void setZoomDomainBounds(Float minWindowedDomainSize, Float maxWindowedDomainSize) {
    minDomainWindow = minWindowedDomainSize;
    maxDomainWindow = maxWindowedDomainSize;
  }

  public Float getMinDomainWindow() {
    return minDomainWindow;
  }

  public Float getMaxDomainWindow() {
    return maxDomainWindow;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attachTo(BaseChart<T, Double> baseChart) {
    // The cast means the chart must be a cartesian chart with a numeric domain axis, or a
    // ClassCastException is thrown.
    BaseCartesianChart<T, Double, NumericAxis> chart =
        (BaseCartesianChart<T, Double, NumericAxis>) baseChart;
    chart.addGestureListener(zoomListener);
    // The zoom listener reads this field, so attachTo has to run before any scale gesture arrives.
    domainAxis = chart.getDomainAxis(getDomainAxisName());
    super.attachTo(baseChart);
  }

  @Override
  public void detachFrom(BaseChart<T, Double> baseChart) {
    super.detachFrom(baseChart);

    baseChart.removeGestureListener(zoomListener);
  }

  /**
   * Example: current factor 2 and pinch 1.5 give 3; with a maximum of 2.5 the factor becomes 2.5
   * and the effective pinch 1.25, so a translate of 40 becomes 50.
   */
  protected void updateScaleWithTouchScaleFactor(NumericScale scale, float scaleFactorFromTouch) {
    float currentScaleFactor = scale.getViewportScalingFactor();
    float newScaleFactor = currentScaleFactor * scaleFactorFromTouch;

    if ((minScaleFactor != null && newScaleFactor < minScaleFactor)
        || (maxScaleFactor != null && newScaleFactor > maxScaleFactor)) {

      if (minScaleFactor != null) {
        newScaleFactor = Math.max(newScaleFactor, minScaleFactor);
      }
      if (maxScaleFactor != null) {
        newScaleFactor = Math.min(newScaleFactor, maxScaleFactor);
      }

      // Recomputing the pinch ratio after clamping keeps the translation scaled in step with the
      // factor that is actually applied.
      scaleFactorFromTouch = newScaleFactor / currentScaleFactor;

    }
    float currentScaleTranslate = scale.getViewportTranslatePx();
    float newTranslate = currentScaleTranslate * scaleFactorFromTouch;

    scale.setViewportConfig(newScaleFactor, newTranslate);
  }

  void updateScaleFactors(NumericScale scale) {
    // When both window sizes are null, the existing scale-factor limits are left as they were.
    if (minDomainWindow != null || maxDomainWindow != null) {
      // Update the current scale factors.
      maxScaleFactor = minDomainWindow != null
          ? scale.getViewportScaleFactorForDomainWindow(minDomainWindow) : null;
      minScaleFactor = maxDomainWindow != null
          ? scale.getViewportScaleFactorForDomainWindow(maxDomainWindow) : null;
    }
  }

  private ChartTouchListener<T, Double> createGestureListener() {
    return new ChartTouchListener.SimpleBase<T, Double>() {
      @Override
      public boolean onScale(BaseChart<T, Double> chart, ScaleGestureDetector detector) {
        // Uses the domain axis found in attachTo.
        NumericScale mutableScale = domainAxis.getMutableScale();

        updateScaleWithTouchScaleFactor(mutableScale, detector.getScaleFactor());
        return true;
      }

      @Override
      public boolean onScaleBegin(BaseChart<T, Double> chart, ScaleGestureDetector detector) {
        NumericScale mutableScale = domainAxis.getMutableScale();

        // Limits are recomputed at the start of each pinch from the scale's current state, then
        // reused for every scale step of that gesture.
        updateScaleFactors(mutableScale);

        // Returning true tells the detector to keep sending this gesture's scale events.
        return true;
      }
    };
  }
}
