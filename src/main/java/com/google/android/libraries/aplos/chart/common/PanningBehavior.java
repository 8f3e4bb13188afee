package com.google.android.libraries.aplos.chart.common;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.DecelerateInterpolator;

import com.google.android.libraries.aplos.chart.BaseCartesianChart;
import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.common.axis.BaseAxis;
import com.google.android.libraries.aplos.chart.common.axis.NumericAxis;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.common.AplosAnalytics;
import com.google.android.libraries.aplos.guavalite.Maps;

import java.util.Map;

/**
 * A {@link ChartBehavior} that allows a chart's viewport to move as the user drags or flings the
 * screen.
 * <p>
 * At this time this behavior only works with the x axis.
 *
 * @param <T> datum object type
 * @param <D> domain value type
 */
public class PanningBehavior<T, D>
    implements ChartBehavior<T, D>, Animatable {
  /** Whether to animate the redraw when a scroll completes */
  private static final boolean ANIMATE = true;

  /**
   * A key to track whether or not the chart is panning.
   */
  public static final ExternalDataKey<Boolean> IS_PANNING_KEY =
      new ExternalDataKey<Boolean>("aplos.isPanning");

  private static final boolean LAYOUT = true;

  /** Used to track input. */
  private VelocityTracker velocityTracker;
  private ChartTouchListener<T, D> gestureListener;

  private BaseCartesianChart<T, D, ?> chart;

  private Animator animator;
  /**
   * The animation start and end values for the translation of the current animation. To avoid value
   * precision issues, these values are used in interpolation rather than the current value of the
   * translate at any animation frame.
   */
  private float animationInitialTranslatePx;
  private float animationTargetTranslatePx;

  /** The multiplier for the friction of the deceleration */
  private float flingDeceleratorFactor = 1f;

  /**
   * Multiplies the distance traveled on a fling by this amount (values between 0 and 1 make
   * flings shorter)
   */
  private float flingDistanceMultiplier = 0.3f;

  /** Multiply flings durations times this amount (makes flings faster or slower) */
  private float flingDurationMultiplier = 0.3f;

  /**
   * The event velocities will be reported by the framework in pixels, so this should be
   * specified in the same terms, and again used after converting to dips.
   */
  private float minimumFlingDipVelocity = 150f;

  private volatile boolean isDragging = false;
  private boolean isFlinging = false;

  /** The name of the domain axis to use as the base for panning */
  private String domainAxisName = "DEFAULT";
  private BaseAxis<D, ?> domainAxis = null;

  private Map<String, PanningWrappedMeasureAxis> measureAxesByName = Maps.newHashMap();

  public PanningBehavior() {
    this.gestureListener = createGestureListener();
    this.animator = VersionUtil.createAnimator(this);
  }

  /**
   * Sets the domain axis name that this behavior should use for panning.
   *
   * @param domainAxisName the domain axis name to use for panning.
   */
  public void setDomainAxisName(String domainAxisName) {
    this.domainAxisName = domainAxisName;
  }

  public String getDomainAxisName() {
    return domainAxisName;
  }

  public PanningBehavior<T, D> setFlingDistanceMultiplier(float multiplier) {
    this.flingDistanceMultiplier = multiplier;
    return this;
  }

  public PanningBehavior<T, D> setFlingDeceleratorFactor(float factor) {
    this.flingDeceleratorFactor = factor;
    return this;
  }

  public PanningBehavior<T, D> setFlingDurationMultiplier(float multiplier) {
    this.flingDurationMultiplier = multiplier;
    return this;
  }

  public void setMinimumFlingDipVelocity(float flingDipVelocity) {
    this.minimumFlingDipVelocity = flingDipVelocity;
  }

  protected boolean isDragging() {
    return isDragging;
  }

  /**
   * Starts a scroll interaction if one isn't already running.  Returns false if the domain axis
   * has no range yet, in which case no scroll is started.
   */
  public boolean startScroll() {
    // Returns true while a drag is already running; only a domain axis without a range refuses.
    if (!isDragging) {
      // Panning doesn't work with null domain ranges, so don't even permit the drag to start
      Extents<Integer> domainRange = chart.getDomainAxis(domainAxisName).getRange();
      if (domainRange == null) {
        return false;
      }

      chart.getParent().requestDisallowInterceptTouchEvent(true);
      // Any fling and chart animation still running are cancelled before dragging, so they do not
      // fight the finger.
      cancelPreviousAnimation();
      chart.cancelPreviousAnimation();

      // Obtained once per drag and recycled in stopScroll.
      velocityTracker = VelocityTracker.obtain();
      isDragging = true;

      chart.getParent().requestDisallowInterceptTouchEvent(true);

      // Notify and turn on any internal flags for panning of other related axes.
      for (PanningWrappedMeasureAxis measureAxis : measureAxesByName.values()) {
        measureAxis.startScroll();
      }
      chart.setExternalData(IS_PANNING_KEY, true);
    }
    return true;
  }

  /**
   * This is called when the user initially puts their finger on the screen.  If we are currently
   * flinging, it is important to cancel the animation so that the user's drag doesn't compete with
   * the animation and cause jumpiness.
   */
  private void onTouch() {
    if (isFlinging) {
      chart.getParent().requestDisallowInterceptTouchEvent(true);
      cancelPreviousAnimation();
    }
  }

  private void onScrollFrame(MotionEvent e2, float distanceX) {
    if (!startScroll()) {
      return;
    }
    velocityTracker.addMovement(e2);

    // GestureDetector reports distanceX as previous x minus current x, so subtracting it moves the
    // content with the finger.
    domainAxis.setViewportConfig(domainAxis.getViewportScalingFactor(),
        domainAxis.getViewportTranslatePx() - distanceX);

    fireScrollFrameEvent();

    // Redraw without animation or layout while dragging
    chart.redraw(false, false);
  }

  /**
   * Handles drag completion without a fling.
   */
  private void onScrollCompleteNoFling() {
    // This runs first so dragging ends before the snap. The snapped translate is then applied with
    // an animated redraw and layout.
    stopScroll();

    // Covers the case where the user touches the screen and lifts without moving and therefore
    // no onScrollFrame is triggered.  This ensures that the datum gravity center point is
    // always snapped
    domainAxis.setViewportConfig(domainAxis.getViewportScalingFactor(),
        snappedTranslatePx(domainAxis.getViewportTranslatePx()));
    chart.redraw(ANIMATE, LAYOUT);

    fireScrollCompleteEvent();

    AplosAnalytics.registerChartPan(chart);
  }

  /**
   * Adjusts a requested translation; subclasses may override to snap to preferred positions.
   */
  protected float snappedTranslatePx(float translatePx) {
    return translatePx;
  }

  /**
   * Handles drag completion and flung animation.
   */
  private void onScrollCompleteFling(float velocityX) {
    // This marks the behavior as dragging; without it, setAnimationPercent would drop every fling
    // frame.
    if (!startScroll()) {
      return;
    }

    if (isFlinging) {
      cancelPreviousAnimation();
    }

    // Example: 3000 px/s at a density of 2 is 1500 dip/s, which is above the 150 threshold, so the
    // gesture flings.
    float velocityDipX = velocityX / Util.dipToPixels(chart.getContext(), 1);
    if (Math.abs(velocityDipX) < minimumFlingDipVelocity) {
      onScrollCompleteNoFling();
      return;
    }
    animationInitialTranslatePx = domainAxis.getViewportTranslatePx();
    // With the example numbers the target is the initial translate + 3000 * 0.3 = 900 px, then
    // snapped.
    animationTargetTranslatePx = animationInitialTranslatePx + (velocityX * flingDistanceMultiplier);
    animationTargetTranslatePx = snappedTranslatePx(animationTargetTranslatePx);

    // Fling duration scales with the dip velocity, with a minimum of 200ms.
    long flingDurationMilli =
        Math.max(200, (int) Math.abs(flingDurationMultiplier * velocityDipX ));
    isFlinging = true;
    animator.setInterpolator(new DecelerateInterpolator(flingDeceleratorFactor));
    animator.setDuration(flingDurationMilli);
    animator.start();

    AplosAnalytics.registerChartPan(chart);
  }

  @Override
  public void setAnimationPercent(float percent) {
    // Ignore animation frames once dragging has stopped.
    if (!isDragging) {
      return;
    }

    // Interpolates from fixed endpoints, so rounding error does not build up frame by frame.
    float animationTranslateDistance = animationTargetTranslatePx - animationInitialTranslatePx;
    float translatePx = animationInitialTranslatePx + (animationTranslateDistance * percent);

    domainAxis.setViewportConfig(domainAxis.getViewportScalingFactor(), translatePx);

    // Animation is done if the percent of animation completion (going from 0.0 -> 1.0) is done,
    // OR if the viewport translate has hit an endpoint that has overridden the requested translate
    // amount
    boolean stopAnimationFromOverreach = domainAxis.getViewportTranslatePx() != translatePx;
    if ((percent >= 1.0) || stopAnimationFromOverreach) {
      stopScroll();
      chart.redraw(ANIMATE, LAYOUT);
      fireScrollCompleteEvent();
    } else {
      // Fling still in progress.
      chart.redraw(false, false);
      fireScrollFrameEvent();
    }
  }

  public void stopScroll() {
    // Cleared first, so animation frames that arrive after this are ignored.
    isDragging = false;
    cancelPreviousAnimation();
    isFlinging = false;
    if (velocityTracker != null) {
      velocityTracker.recycle();
      velocityTracker = null;
    }

    // Notify and turn off any internal flags for panning of other related axes.
    for (PanningWrappedMeasureAxis measureAxis : measureAxesByName.values()) {
      measureAxis.stopScroll();
    }
    // Reset on every stop, including flings that end by themselves.
    chart.setExternalData(IS_PANNING_KEY, false);
  }

  private void cancelPreviousAnimation() {
    animator.cancel();
  }

  // These methods left for subclasses to override
  protected void fireScrollFrameEvent() {
    // No-op
  }

  protected void fireScrollCompleteEvent() {
    // No-op
  }

  @Override
  public void attachTo(BaseChart<T, D> chart) {
    this.chart = (BaseCartesianChart<T, D, ?>) chart;
    this.chart.addGestureListener(gestureListener);
    domainAxis = this.chart.<D> getDomainAxis(getDomainAxisName());

    // Create wrapped measure axes that cause the user's pan to control multiple measure axes at
    // once.
    for (String axisName : this.chart.getMeasureAxisNames()) {
      NumericAxis axis = this.chart.getMeasureAxis(axisName);
      measureAxesByName.put(axisName, new PanningWrappedMeasureAxis(axis));
    }
  }

  @Override
  public void detachFrom(BaseChart<T, D> chart) {
    BaseCartesianChart<T, D, ?> cartesianChart = (BaseCartesianChart<T, D, ?>) chart;
    cartesianChart.removeGestureListener(gestureListener);

    // Replace all wrapped axes with their internal original once this behavior is detached
    for (PanningWrappedMeasureAxis measureAxis : measureAxesByName.values()) {
      // Each wrapped axis is restored before the map is cleared, so a later attach wraps fresh
      // axes.
      measureAxis.unwrap();
    }
    measureAxesByName.clear();
  }

  private ChartTouchListener<T, D> createGestureListener() {
    return new ChartTouchListener.SimpleBase<T, D>() {
      @Override
      public void onDown(BaseChart<T, D> chart, MotionEvent e) {
        // A new touch stops a running fling before any drag begins.
        PanningBehavior.this.onTouch();
      }

      @Override
      public boolean onScroll(BaseChart<T, D> chart, MotionEvent e1, MotionEvent e2, float distanceX,
          float distanceY) {
        PanningBehavior.this.onScrollFrame(e2, distanceX);
        return true;
      }

      @Override
      public boolean onFling(BaseChart<T, D> chart, MotionEvent e1, MotionEvent e2, float velocityX,
          float velocityY) {
        PanningBehavior.this.onScrollCompleteFling(velocityX);
        return true;
      }

      /**
       * Detects the end of one of our drag scroll events.
       */
      @Override
      public boolean onUnhandledUp(BaseChart<T, D> chart, MotionEvent e) {
        // If we haven't already flung
        if (isDragging) {
          PanningBehavior.this.onScrollCompleteNoFling();
          // Returning false will allow the up event to continue being listened to by other listeners.
          return false;
        } else {
          // A release with no active drag, such as after a fling, is consumed here.
          return true;
        }
      }
    };
  }
}
