package com.google.android.libraries.aplos.chart.common.errorwhiskers;

import com.google.android.libraries.aplos.chart.common.Animatable;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.Series;

/**
 * Manages the update of interval series data.
 * <p>
 * A Series is a list of objects and associated {@link Accessor}s which
 * are first translated into Dimensions (arrays), which can then be interpolated from and to.
 * These Dimensions are the various properties/fields of the objects.
 * Any given Series update can have different transitions between the old(existing) and new
 * Series, meaning that different datum may be added or removed.
 * This class is meant to take as constant an update stream of {@link Series} data
 * and do it's best to animate according to an {@link ErrorIntervalAnimationStrategy}
 * <p>
 * Each datum is assumed to be made up of one or two measure dimension values for an
 * upper and lower error bar, which act as interval values.
 * <p>
 * This class is stateful, keeping track of the Dimensions and the extent to which
 * the animation is completed so far.
 *
 * @param <T> The type of the payload item being rendered at a specific index.
 * @param <D> The type of the domain element for a specific index.
 */
public final class ErrorIntervalAnimator<T, D> implements Animatable {

  /**
   * The series from the latest update; null until update is first called.
   */
  private Series<T, D> series;

  /**
   * Caches the {@link ErrorIntervalNoAnimationImpl},
   * used during transitions to and from no animation.
   */
  private final ErrorIntervalAnimationStrategy<T, D> nonAnimationStrategy =
      new ErrorIntervalNoAnimationImpl<T, D>();

  /**
   * Caches the default animation strategy for this graph renderer,
   * used during transitions to and from no animation.
   */
  private final ErrorIntervalAnimationStrategy<T, D> animationStrategy;

  /**
   * Current strategy in use for animating.
   */
  private ErrorIntervalAnimationStrategy<T, D> currentStrategy;


  /**
   * Constructs an {@link ErrorIntervalAnimator} with a given
   * {@link ErrorIntervalAnimationStrategyFactory}.
   *
   * @param animationStrategyFactory factory to get animation strategy.
   */
  public ErrorIntervalAnimator(ErrorIntervalAnimationStrategyFactory<T, D>
      animationStrategyFactory) {
    // Each animator gets its own strategy instance, and animating is the initial mode.
    animationStrategy = animationStrategyFactory.createAnimationStrategy();
    currentStrategy = animationStrategy;
  }

  /**
   * Updates the current animated data and sets a target to animate towards.
   * The current set of animated data has it's dimensions and targets updated.
   * Data that is no longer present is marked for exiting.
   * New data is take from the target series.
   *
   * @param incomingDomainScale the new domain scale for the data
   * @param incomingMeasureScale the new measure scale for the data
   * @param domainAccessor accessor to use for reading domain data
   * @param incomingSeries the new series to update towards
   * @param animate whether the transitions should be animated
   */
  public void update(
      Scale<D> incomingDomainScale,
      Scale<Double> incomingMeasureScale,
      Accessor<T, D> domainAccessor,
      Series<T, D> incomingSeries,
      boolean animate) {
    this.series = incomingSeries;
    // The strategy is switched first, so the state it inherits is the pre-update state that
    // updateTarget then moves away from.
    chooseAnimationStrategy(animate);
    currentStrategy.updateTarget(
        incomingDomainScale, incomingMeasureScale, domainAccessor, incomingSeries);
  }

  /**
   * Chooses the animating or non-animating strategy for the next update.
   * @param animate true if we should update according to the animation strategy
   */
  private void chooseAnimationStrategy(boolean animate) {
    // If the strategy has changed, copy the dimensions and color animation mode over
    ErrorIntervalAnimationStrategy<T, D> newStrategy;
    if (animate) {
      newStrategy = animationStrategy;
    } else {
      newStrategy = nonAnimationStrategy;
    }
    // State is copied only on a mode switch. This lets existing indexes, draw positions and color
    // carry across animated and non-animated updates. If the old strategy has no state yet (null),
    // the new one keeps its own.
    if (newStrategy != currentStrategy) {
      newStrategy.updateDimensionStates(currentStrategy.getDimensionStates());
      // The color animation mode is a setting of the strategy, so it is carried over with the
      // dimensions.
      newStrategy.setColorAnimationMode(currentStrategy.getColorAnimationMode());
      currentStrategy = newStrategy;
    }
  }

  /**
   * Update the animation frame according to the animation percent, so that reader methods
   * will return animated values for the current animation percent.
   */
  @Override
  public void setAnimationPercent(float percent) {
    currentStrategy.setAnimationPercent(percent);
  }

  /**
   * Gets the start value of the error interval at a specific data index.
   *
   * @param index the index of the datum to get animated interval stat of.
   * @return the animated measure draw value
   */
  public float getErrorIntervalStartAt(int index) {
    // Valid indexes run from 0 to getDataLength() - 1 of the current strategy.
    return currentStrategy.getErrorDeltaStartPxAt(index);
  }

  /**
   * Gets the end value of the error interval at a specific data index.
   *
   * @param index the index of the datum to get animated interval stat of.
   * @return the animated measure draw value
   */
  public float getErrorIntervalEndAt(int index) {
    return currentStrategy.getErrorDeltaEndPxAt(index);
  }

  /**
   * Gets the number of data points in the current state.
   *
   * @return the number of data points in the current state.
   */
  public int getDataLength() {
    return currentStrategy.getDataLength();
  }

  /**
   * Gets the payload value at a particular index.
   */
  public T getDatumPayloadAt(int index) {
    return currentStrategy.getDatumPayloadAt(index);
  }

  /**
   * Gets the domain value at a particular index.
   */
  public D getDomainValueAt(int index) {
    return currentStrategy.getDomainValueAt(index);
  }

  /**
   * Gets the animated domain draw value at a particular index.
   */
  public float getDomainPxAt(int index) {
    return currentStrategy.getDomainPxAt(index);
  }

  /**
   * Gets the animated drawable color for at a particular index.
   */
  public int getColorAt(int index) {
    return currentStrategy.getColorAt(index);
  }

  public Series<T, D> getSeries() {
    return series;
  }
}
