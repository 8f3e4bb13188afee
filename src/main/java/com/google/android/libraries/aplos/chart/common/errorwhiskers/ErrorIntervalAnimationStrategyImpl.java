/*
 * Animates the two ends of each error interval as pixel positions alongside the base strategy's
 * shared domain, measure and color animation. Each update pass creates an
 * ErrorIntervalUpdateState, and each hook below appends one start and one end target to its fresh
 * arrays. The targets are for new, continuing or exiting data, and onUpdateFinished then swaps
 * those arrays in as the live startDeltas and endDeltas. Frames are produced by
 * setAnimationPercent. Dimension-state export and import let the animator hand the current
 * positions to or from the non-animating strategy without a visual jump.
 */
package com.google.android.libraries.aplos.chart.common.errorwhiskers;

import com.google.android.libraries.aplos.chart.common.animation.AnimatedArrayModel;
import com.google.android.libraries.aplos.chart.common.animation.AnimationType;
import com.google.android.libraries.aplos.chart.common.animation.BaseCartesianAnimationStrategy;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.Series;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.TreeMap;

/**
 * Default implementation for {@link ErrorIntervalAnimator},
 * encapsulates all the logic for animating interval values (like error bars).
 */
public class ErrorIntervalAnimationStrategyImpl<T, D>
    extends BaseCartesianAnimationStrategy<T, D,
        ErrorIntervalAnimationStrategyImpl.ErrorIntervalUpdateState<T, D>>
    implements ErrorIntervalAnimationStrategy<T, D> {

  /**
   * Defines the point new error intervals animate in from, or exiting error intervals
   * animate out to.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface AnimationOutPoint {}

  /**
   * New error interval start starts at 0, and animates to it's final anchor position
   * as the animation progresses.
   */
  public static final int ANIMATION_OUT_POINT_ZERO = 0;

  /**
   * New error interval starts at it's
   * final measure value(fixed anchor position), and the ends animate out
   */
  public static final int ANIMATION_OUT_POINT_MEASURE = 1;

  /**
   * New error interval starts at the start value of the error interval,
   * and the measure value animates in to the fixed anchor position.
   */
  public static final int ANIMATION_OUT_POINT_ERROR_START = 2;

  /**
   * New error interval starts at the end value of the error interval, and
   * the measure animates in to the fixed anchor position
   */
  public static final int ANIMATION_OUT_POINT_ERROR_END = 3;

  /**
   * Animation out point for new intervals.
   */
  private final int incomingOutPoint;

  /**
   * Animation out point for exiting intervals.
   */
  private final int exitingOutPoint;

  /**
   * Animated interval start offset values (error delta offsets)
   */
  private AnimatedArrayModel<Double> startDeltas = new AnimatedArrayModel<Double>(0);

  /**
   * Animated interval end offset values (error delta offsets)
   */
  private AnimatedArrayModel<Double> endDeltas = new AnimatedArrayModel<Double>(0);

  /**
   * Package-private, so other packages build instances through getFactory. The out points are not
   * validated, and any unrecognized value falls into the default branch of each switch, which
   * behaves like ANIMATION_OUT_POINT_MEASURE.
   */
  ErrorIntervalAnimationStrategyImpl(@AnimationOutPoint int incomingOutPoint,
      @AnimationOutPoint int exitingOutPoint) {
    this.incomingOutPoint = incomingOutPoint;
    this.exitingOutPoint = exitingOutPoint;
  }

  @Override
  protected ErrorIntervalUpdateState<T, D> createUpdateState(Series<T, D> incomingSeries) {
    // The new arrays are sized for the worst case, where every existing datum exits and every
    // incoming one enters. For example, 3 old points and 4 new ones reserve 7 slots.
    int existingSize = getDataLength();
    int incomingSize = incomingSeries.size();
    // Series without delta accessors fall back to 0.0, so the whisker collapses onto the measure
    // value. The accessors are fetched once here and reused for every datum in the pass.
    Accessor<T, Double> startDeltaAccessor =
        incomingSeries.getAccessor(ErrorWhiskerRenderer.ERROR_DELTA_START, Double.valueOf(0.0));
    Accessor<T, Double> endDeltaAccessor =
        incomingSeries.getAccessor(ErrorWhiskerRenderer.ERROR_DELTA_END, Double.valueOf(0.0));

    return new ErrorIntervalUpdateState<T, D>(
        existingSize + incomingSize, startDeltaAccessor, endDeltaAccessor);
  }

  @Override
  protected void onUpdateFinished(ErrorIntervalUpdateState<T, D> updateState) {
    // The base state must be committed together with the delta arrays. Otherwise indexes into
    // startDeltas and endDeltas would stop lining up with the base dimensions.
    super.onUpdateFinished(updateState);
    startDeltas = updateState.newStartDeltas;
    endDeltas = updateState.newEndDeltas;
  }

  @Override
  protected void updateNotMatching(T incomingItem, int incomingIndex, Series<T, D> incomingSeries,
      D incomingDomainValue, Double incomingMeasureValue, Double incomingMeasureOffset,
      int incomingColor,
      Scale<D> incomingDomainScale, Scale<Double> incomingMeasureScale,
      Scale<D> prevDomainScale, Scale<Double> prevMeasureScale,
      TreeMap<Comparable<D>, Integer> existingByDomainValue,
      ErrorIntervalUpdateState<T, D> updateState) {

    // The base call runs first so the shared dimensions get their entry at the same position as
    // the delta targets appended below.
    super.updateNotMatching(incomingItem, incomingIndex, incomingSeries, incomingDomainValue,
        incomingMeasureValue, incomingMeasureOffset, incomingColor,
        incomingDomainScale, incomingMeasureScale, prevDomainScale, prevMeasureScale,
        existingByDomainValue, updateState);

    Double incomingDeltaStart = updateState.startDeltaAccessor.get(
        incomingItem, incomingIndex, incomingSeries);
    Double incomingDeltaEnd = updateState.endDeltaAccessor.get(
        incomingItem, incomingIndex, incomingSeries);

    // The entering start pixel is computed with the previous measure scale, so the whisker grows
    // from where that point would have sat on the old axis. For example, ERROR_START with measure
    // 10 and start delta -2 starts both ends at prevMeasureScale.apply(8, offset).
    final float measureDrawOldOffset;
    switch (incomingOutPoint) {
      case ANIMATION_OUT_POINT_ZERO:
        // Unlike the other branches, this ignores the measure offset and maps plain 0.0.
        measureDrawOldOffset = prevMeasureScale.apply(0.0);
        break;
      case ANIMATION_OUT_POINT_ERROR_START:
        measureDrawOldOffset = prevMeasureScale.apply(incomingMeasureValue + incomingDeltaStart,
            incomingMeasureOffset);
        break;
      case ANIMATION_OUT_POINT_ERROR_END:
        measureDrawOldOffset = prevMeasureScale.apply(incomingMeasureValue + incomingDeltaEnd,
            incomingMeasureOffset);
        break;
      case ANIMATION_OUT_POINT_MEASURE:
      default:
        measureDrawOldOffset = prevMeasureScale.apply(incomingMeasureValue, incomingMeasureOffset);
    }
    // Update type 1: newly added value.
    updateState.newStartDeltas.addTarget(incomingDeltaStart,
        measureDrawOldOffset,
        incomingMeasureScale.apply(incomingMeasureValue + incomingDeltaStart, incomingMeasureOffset),
        AnimationType.Enter);

    // Both ends share the same starting pixel, so an entering interval opens out from one point to
    // its two final ends.
    updateState.newEndDeltas.addTarget(incomingDeltaEnd,
        measureDrawOldOffset,
        incomingMeasureScale.apply(incomingMeasureValue + incomingDeltaEnd, incomingMeasureOffset),
        AnimationType.Enter);
  }

  @Override
  protected boolean updateMatching(int existingIndex, T incomingItem, int incomingIndex,
      Series<T, D> incomingSeries,
      D incomingDomainValue, Double incomingMeasure, Double incomingMeasureOffset,
      int incomingColor,
      Scale<D> incomingDomainScale, Scale<Double> incomingMeasureScale,
      ErrorIntervalUpdateState<T, D> updateState) {
    // The base result is kept and returned unchanged; the delta targets are appended regardless of
    // its value.
    boolean value = super.updateMatching(existingIndex, incomingItem, incomingIndex,
        incomingSeries, incomingDomainValue, incomingMeasure, incomingMeasureOffset, incomingColor,
        incomingDomainScale, incomingMeasureScale, updateState);
    // The deltas are read fresh from the incoming datum; the existing delta values are not reused
    // for matching data.
    Double incomingDeltaStart = updateState.startDeltaAccessor.get(
        incomingItem, incomingIndex, incomingSeries);
    Double incomingDeltaEnd = updateState.endDeltaAccessor.get(
        incomingItem, incomingIndex, incomingSeries);

    // Update type 2: value continuing from the existing one.
    updateState.newStartDeltas.addTarget(incomingDeltaStart,
        getErrorDeltaStartPxAt(existingIndex),
        incomingMeasureScale.apply(incomingMeasure + incomingDeltaStart, incomingMeasureOffset),
        AnimationType.Update);
    // Each end starts from its current animated pixel rather than its old final value. An update
    // arriving mid-animation therefore continues from what is on screen instead of jumping.
    updateState.newEndDeltas.addTarget(incomingDeltaEnd,
        getErrorDeltaEndPxAt(existingIndex),
        incomingMeasureScale.apply(incomingMeasure + incomingDeltaEnd, incomingMeasureOffset),
        AnimationType.Update);
    return value;
  }

  @Override
  protected void updateExiting(int existingIndex, Scale<D> incomingDomainScale,
      Scale<Double> incomingMeasureScale,
      ErrorIntervalUpdateState<T, D> updateState) {
    super.updateExiting(existingIndex, incomingDomainScale, incomingMeasureScale, updateState);
    // Exiting intervals collapse onto a pixel on the incoming measure scale, so they move
    // consistently with the new axis while leaving.
    final float measureDrawNewOffset;
    switch (exitingOutPoint) {
      case ANIMATION_OUT_POINT_ZERO:
        measureDrawNewOffset = incomingMeasureScale.apply(0.0);
        break;
      case ANIMATION_OUT_POINT_ERROR_START:
        // The existing delta's domain value is added to the existing measure value to rebuild the
        // old interval end before mapping it with the new scale.
        Double deltaStart =
            getMeasureValueAt(existingIndex) + startDeltas.getDomainValue(existingIndex);
        measureDrawNewOffset = incomingMeasureScale.apply(
            deltaStart, getMeasureOffsetValueAt(existingIndex));
        break;
      case ANIMATION_OUT_POINT_ERROR_END:
        Double deltaEnd = getMeasureValueAt(existingIndex) + endDeltas.getDomainValue(existingIndex);
        measureDrawNewOffset = incomingMeasureScale.apply(
            deltaEnd, getMeasureOffsetValueAt(existingIndex));
        break;
      case ANIMATION_OUT_POINT_MEASURE:
      default:
        measureDrawNewOffset =
            incomingMeasureScale.apply(
                getMeasureValueAt(existingIndex), getMeasureOffsetValueAt(existingIndex));
    }
    // Update type 0: value being removed.
    updateState.newStartDeltas.addTarget(startDeltas.getDomainValue(existingIndex),
        getErrorDeltaStartPxAt(existingIndex), measureDrawNewOffset,
        AnimationType.Exit);
    // The old delta domain value is kept as the target value, while the pixel animates from its
    // current draw position to the shared exit point.
    updateState.newEndDeltas.addTarget(endDeltas.getDomainValue(existingIndex),
        getErrorDeltaEndPxAt(existingIndex), measureDrawNewOffset,
        AnimationType.Exit);
  }

  @Override
  public boolean hasAnyChanges() {
    // The delta arrays are checked too, so a change that only moves whisker ends still counts as a
    // change.
    return super.hasAnyChanges() || startDeltas.hasAnyChanges()
        || endDeltas.hasAnyChanges();
  }

  @Override
  public synchronized void setAnimationPercent(float percent) {
    // The base and both delta arrays advance to the same percent in one synchronized call. This
    // keeps readers from seeing the measure and whisker ends at different stages.
    super.setAnimationPercent(percent);
    startDeltas.setAnimationPercent(percent);
    endDeltas.setAnimationPercent(percent);
  }


  @Override
  public float getErrorDeltaStartPxAt(int index) {
    // Returns the animated pixel of the interval start, which is the scaled measure plus delta and
    // not the delta offset itself.
    return startDeltas.getDrawValue(index);
  }

  @Override
  public float getErrorDeltaEndPxAt(int index) {
    return endDeltas.getDrawValue(index);
  }

  @Override
  public ErrorIntervalDimensionStates<T, D> getDimensionStates() {
    // Returns null when the base has no previous domain scale; updateDimensionStates on the
    // receiving side ignores a null state.
    if (getPreviousDomainScale() == null) {
      return null;
    }
    return new ErrorIntervalDimensionStates<T, D>(
        getCartesianDimensionStates(), getColorDimension(),
        startDeltas.getDimension(), endDeltas.getDimension());
  }

  @Override
  public void updateDimensionStates(ErrorIntervalDimensionStates<T, D> dimensionStates) {
    if (dimensionStates == null) {
      return;
    }

    setCartesianDimensionStates(dimensionStates.cartesianDimensionStates);
    setColorDimension(dimensionStates.colorDimension);
    // The received dimensions are wrapped in new animated models, so animation continues from the
    // handed-over values.
    startDeltas = new AnimatedArrayModel<Double>(dimensionStates.startDeltas);
    endDeltas = new AnimatedArrayModel<Double>(dimensionStates.endDeltas);
  }

  /**
   * Each createAnimationStrategy call returns a separate instance, so strategies built by one
   * factory share no animation state.
   */
  public static <T, D> ErrorIntervalAnimationStrategyFactory<T, D> getFactory(
      final int incomingOutPoint, final int exitingOutPoint) {
    return new ErrorIntervalAnimationStrategyFactory<T, D>() {
      @Override
      public ErrorIntervalAnimationStrategy<T, D> createAnimationStrategy() {
        return new ErrorIntervalAnimationStrategyImpl<T, D>(incomingOutPoint, exitingOutPoint);
      }
    };
  }

  /**
   * Holds the per-pass target arrays and delta accessors. It exists for a single update and is
   * discarded after onUpdateFinished takes its arrays.
   */
  protected static class ErrorIntervalUpdateState<T, D>
      extends BaseCartesianAnimationStrategy.UpdateState<T, D> {
    private final AnimatedArrayModel<Double> newStartDeltas;
    private final AnimatedArrayModel<Double> newEndDeltas;
    private final Accessor<T, Double> startDeltaAccessor;
    private final Accessor<T, Double> endDeltaAccessor;

    protected ErrorIntervalUpdateState(int size,
        Accessor<T, Double> startDeltaAccessor, Accessor<T, Double> endDeltaAccessor) {
      super(size);
      this.newStartDeltas = new AnimatedArrayModel<Double>(size);
      this.newEndDeltas = new AnimatedArrayModel<Double>(size);
      this.startDeltaAccessor = startDeltaAccessor;
      this.endDeltaAccessor = endDeltaAccessor;
    }
  }
}
