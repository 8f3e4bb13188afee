package com.google.android.libraries.aplos.chart.common;

import android.os.Handler;
import android.os.Looper;

import com.google.android.libraries.aplos.chart.BaseCartesianChart;
import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.common.axis.CollisionDetector;
import com.google.android.libraries.aplos.chart.common.axis.NumericAxis;
import com.google.android.libraries.aplos.chart.common.axis.Orientation;
import com.google.android.libraries.aplos.chart.common.axis.Tick;
import com.google.android.libraries.aplos.chart.common.axis.TickFormatter;
import com.google.android.libraries.aplos.chart.common.axis.TickProvider;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.NumericScale;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.guavalite.Lists;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.List;

/**
 * A {@link PanningBehavior} specific to charts with numeric domain axes.
 *
 * It is possible to listen to changes in the current viewport as the user drags the chart by adding a
 * {@link NumericDomainPanningListener}.
 */
public class NumericDomainPanningBehavior<T>
    extends PanningBehavior<T, Double>  {
  /** Implement to receive updates about how panning interactions modify the viewport. */
  public interface NumericDomainPanningListener {
    /**
     * Called while the user is panning the chart (in a drag/fling) on every frame.  The
     * steppedLockPoint is the numeric domain position at the step lock ratio of the viewport. It
     * will be 0 if a DomainStepper hasn't been provided to this behavior via
     * {@link NumericDomainPanningBehavior#setDatumSnapConfiguration(DomainStepper, float)}.
     */
    void onPanFrame(double viewportStart, double viewportEnd, Double steppedLockPoint);

    /**
     * Called when the user is actively panning the chart, however the callback is throttled at a
     * millisecond level.  The steppedLockPoint is the numeric domain position at the step lock ratio
     * of the viewport. It will be 0 if a DomainStepper hasn't been provided to this behavior via
     * {@link NumericDomainPanningBehavior#setDatumSnapConfiguration(DomainStepper, float)}.
     *
     * This can be used in cases where the precision isn't as important and each update has a
     * significant computation cost.
     */
    void onPanFrameRateLimited(double viewportStart, double viewportEnd, Double steppedLockPoint);

    /**
     * Called when the chart stops panning.  The actual data (and snapped corresponding viewport) is
     * provided as well as the overflow beyond the end of the data domain in pixel terms.
     */
    void onPanComplete(double viewportStart, double viewportEnd,
        double datastart, double dataEnd, float overflowPxAtStart, float overflowPxAtEnd);
  }

  private List<NumericDomainPanningListener> externalPanningListeners;
  private Extents<Double> initialDomainViewport = null;

  private NumericAxis domainAxis = null;
  private TickProvider<Double> originalTickProvider;
  private PanningDomainTicker domainTicker;
  /** Whether to use a ticker that suppresses most repeated ticks during panning */
  private boolean injectDomainTicker = true;

  private DomainStepper domainStepper;
  private float stepAtXDrawAreaRatio;

  // Minimum millis between rate limited callbacks.
  private int rateLimitMillis = 200;
  private boolean rateLimitCallbackAlreadyScheduled = false;
  private Handler handler;

  public NumericDomainPanningBehavior() {
    externalPanningListeners = Lists.newArrayList();
  }

  public NumericDomainPanningBehavior(NumericDomainPanningListener panningListener) {
    externalPanningListeners = Lists.newArrayList();
    // A null listener is ignored here, while addPanningListener rejects null.
    if (panningListener != null) {
      externalPanningListeners.add(panningListener);
    }
  }

  public NumericDomainPanningBehavior(double viewportStart, double viewportEnd,
      NumericDomainPanningListener panningListener) {
    this(panningListener);
    this.initialDomainViewport = new Extents<Double>(viewportStart, viewportEnd);
  }

  public void addPanningListener(NumericDomainPanningListener panningListener) {
    Preconditions.checkNotNull(panningListener, "panningListener");
    externalPanningListeners.add(panningListener);
  }

  public boolean removePanningListener(NumericDomainPanningListener panningListener) {
    return externalPanningListeners.remove(panningListener);
  }

  /**
   * If enabled (default), a new {@link TickProvider} is installed that prevents most
   * value changes from triggering a re-render of ticks while panning.
   */
  public NumericDomainPanningBehavior<T> setSuppressNewDomainTicksWhilePanning(boolean suppress) {
    // This is read only in attachTo, so a change takes effect on the next attach.
    this.injectDomainTicker = suppress;
    return this;
  }

  /**
   * This is an optional behavior for datashifts.  It requires a {@link DomainStepper} and the
   * position of the step lock.  The stepAtViewportRatio is a 0.0->1.0 position describing where the
   * step lock is found as a ratio of the viewport.  The step lock's position is what is used as the
   * reference point during panning to find the ideal domain value.
   *
   * @param domainStepper the {@link DomainStepper} used for identifying ideal points during panning
   * @param stepAtViewportRatio a 0.0-1.0 value indicating the position within the viewport
   *    (horizontally) to find the "step lock".  For example, to have "step lock" point in the
   *    center, set this to 0.5f.
   */
  public NumericDomainPanningBehavior<T> setDatumSnapConfiguration(
      DomainStepper domainStepper, float stepAtViewportRatio) {
    // A null stepper turns snapping off and makes listeners receive 0 as the lock point.
    this.domainStepper = domainStepper;
    this.stepAtXDrawAreaRatio = stepAtViewportRatio;
    return this;
  }

  @Override
  protected float snappedTranslatePx(float translatePx) {
    if (domainStepper == null) {
      return translatePx;
    }
    NumericScale scale = domainAxis.getMutableScale();

    // 1. Compute the px position of the step lock point after the requested translation.
    float xBasisPx = scale.getRangeStart() + (scale.getRangeWidth() * stepAtXDrawAreaRatio)
        - (translatePx - scale.getViewportTranslatePx());

    // Find the value in the domain at the position desired
    double stepDatum = scale.reverse((int) xBasisPx);
    Extents<Double> initialExtent = new Extents<Double>(stepDatum, stepDatum);

    // 2. Find the bounding steps around that value using the domain stepper.
    Extents<Double> targetDomainExtents = new Extents<Double>(0.0, 0.0); // Initial values ignored
    domainStepper.updateBoundingSteps(initialExtent, targetDomainExtents);

    double distToStart = stepDatum - targetDomainExtents.getStart();
    double distToEnd = targetDomainExtents.getEnd() - stepDatum;

    // Select the best start/end depending on which is closer (measured in domain space not px space)
    double endValue = distToStart < distToEnd ?
        targetDomainExtents.getStart() : targetDomainExtents.getEnd();
    Double sourceDatum = (Double) endValue;

    // Returns the adjusted translate amount, not the exact snap position
    return translatePx
        - (scale.apply(sourceDatum) - xBasisPx);
  }

  @Override
  protected void fireScrollFrameEvent() {
    super.fireScrollFrameEvent();
    if (!externalPanningListeners.isEmpty()) {
      Extents<Double> window = domainAxis.getViewportExtent();
      for (NumericDomainPanningListener panningListener : externalPanningListeners) {
        panningListener.onPanFrame(window.getStart(), window.getEnd(), getStepperLockPoint(window));
      }

      // Schedule the rate limited callback, which only reports while the user is still dragging.
      if (!rateLimitCallbackAlreadyScheduled) {
        // Created lazily on the main looper, so the delayed callback runs on the UI thread.
        if (handler == null) {
          this.handler = new Handler(Looper.getMainLooper());
        }
        // postDelayed returns false if the message could not be queued. The flag then stays false
        // and the next frame tries again.
        rateLimitCallbackAlreadyScheduled = handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            // Allow a new future runnable to be queued up
            rateLimitCallbackAlreadyScheduled = false;

            if (isDragging()) {
              Extents<Double> window = domainAxis.getViewportExtent();
              for (NumericDomainPanningListener panningListener : externalPanningListeners) {
                panningListener.onPanFrameRateLimited(
                    window.getStart(), window.getEnd(), getStepperLockPoint(window));
              }
            }
          }
        }, rateLimitMillis);
      }
    }
  }

  /**
   * Example: window 10 to 30 with ratio 0.25 gives 10 + 20 * 0.25 = 15. Without a stepper this is
   * 0, as the listener contract states.
   */
  private double getStepperLockPoint(Extents<Double> window) {
    double stepperLockPoint;
    if (domainStepper == null) {
      stepperLockPoint = 0;
    } else {
      stepperLockPoint = (window.getEnd() - window.getStart()) * stepAtXDrawAreaRatio
          + window.getStart();
    }
    return stepperLockPoint;
  }

  @Override
  public boolean startScroll() {
    // The ticker switches to dragging mode only if the base class really started or continued a
    // drag.
    if (!super.startScroll()) {
      return false;
    }

    domainTicker.setDragging(true);
    return true;
  }

  @Override
  public void stopScroll() {
    super.stopScroll();
    // We need to reset the rate limited state to allow for the final callback call to fire right away
    rateLimitCallbackAlreadyScheduled = false;
    domainTicker.setDragging(false);
  }

  @Override
  protected void fireScrollCompleteEvent() {
    // Start overflow is the draw area start minus the pixel of the data start, clamped at 0. With
    // a draw area starting at 0 and the data start at -50 px, it is 50.
    if (!externalPanningListeners.isEmpty()) {
      Extents<Integer> drawArea = domainAxis.getRange();
      Extents<Double> window = domainAxis.getViewportExtent();
      NumericScale scale = domainAxis.getMutableScale();
      Extents<Double> rawDomainExtents = scale.getDataExtent();
      for (NumericDomainPanningListener panningListener : externalPanningListeners) {
        panningListener.onPanComplete(window.getStart(), window.getEnd(),
            rawDomainExtents.getStart(), rawDomainExtents.getEnd(),
            Math.max(0.0f, drawArea.getStart() - scale.apply(rawDomainExtents.getStart())),
            Math.max(0.0f, scale.apply(rawDomainExtents.getEnd()) - drawArea.getEnd()));
      }
    }
  }

  @Override
  public void attachTo(BaseChart<T, Double> chart) {
    super.attachTo(chart);
    // This cast assumes the chart is cartesian with numeric axes.
    BaseCartesianChart<T, Double, NumericAxis> cartesianChart =
        (BaseCartesianChart<T, Double, NumericAxis>) chart;

    domainAxis = cartesianChart.getDomainAxis(getDomainAxisName());
    // The viewport from the constructor is applied on every attach.
    if (initialDomainViewport != null) {
      domainAxis.setViewportExtent(initialDomainViewport);
    }

    // The original provider is captured before any replacement, so detachFrom can restore it.
    originalTickProvider = domainAxis.getTickProvider();
    // Built even when injection is off, because startScroll and stopScroll call setDragging on it
    // unconditionally.
    domainTicker = new PanningDomainTicker(originalTickProvider);

    if (injectDomainTicker) {
      domainAxis.setTickProvider(domainTicker);
    }
  }

  @Override
  public void detachFrom(BaseChart<T, Double> chart) {
    super.detachFrom(chart);
    // Restored whether or not the panning ticker was installed.
    domainAxis.setTickProvider(originalTickProvider);
  }

  /**
   * A {@link TickProvider} that caches the results of its inner provider so that requests don't
   * thrash during panning.  It only allows updates to occur as frequently as the minimum required
   * interval.
   */
  private static class PanningDomainTicker implements TickProvider<Double> {
    /** The minimum time between tick updates while dragging. */
    private static final long TICK_UPDATE_INTERVAL_MILLIS = 0;
    private long lastTickUpdate = 0;
    private boolean isDragging = false;
    private List<Tick<Double>> lastTicks;
    private TickProvider<Double> originalTickProvider;

    public PanningDomainTicker(TickProvider<Double> tickProvider) {
      this.originalTickProvider = tickProvider;
    }

    public void setDragging(boolean dragging) {
      this.isDragging = dragging;
    }

    @Override
    public List<Tick<Double>> getTicks(List<Double> domainValues, Extents<Double> domainExtents,
        Orientation orientation, Dimensions axisDimensions, TickFormatter<Double> formatter,
        CollisionDetector<Double> collisionDetector, Scale<Double> scale,
        boolean extendViewportToTick) {
      long now = System.currentTimeMillis();
      // With an interval of 0 and a strict comparison, ticks are reused only for calls in the same
      // millisecond as the last recalculation.
      boolean allowTickRecalc = (now - lastTickUpdate) > TICK_UPDATE_INTERVAL_MILLIS;

      // Outside a drag, and on the very first call, the inner provider is always consulted.
      if (!isDragging || (lastTicks == null) || allowTickRecalc) {
        lastTicks = originalTickProvider.getTicks(domainValues, domainExtents, orientation,
            axisDimensions, formatter, collisionDetector, scale, extendViewportToTick);
        lastTickUpdate = now;
      }
      return lastTicks;
    }
  }
}
