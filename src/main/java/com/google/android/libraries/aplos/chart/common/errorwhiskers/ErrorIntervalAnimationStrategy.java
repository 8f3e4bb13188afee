package com.google.android.libraries.aplos.chart.common.errorwhiskers;

import com.google.android.libraries.aplos.chart.common.animation.CartesianAnimationStrategy;

/**
 * Animates the points of a series together with the error interval around each point: the
 * interval's start and end are kept as pixel deltas from the point's measure.
 *
 * @param <T> The data type of the series.
 * @param <D> The domain value type.
 */
public interface ErrorIntervalAnimationStrategy<T, D> extends CartesianAnimationStrategy<T, D> {

  /** Pixel offset from the measure to the start of the interval at {@code index}. */
  float getErrorDeltaStartPxAt(int index);

  /** Pixel offset from the measure to the end of the interval at {@code index}. */
  float getErrorDeltaEndPxAt(int index);

  /** The current states, for a strategy that takes over; null before the first update. */
  ErrorIntervalDimensionStates<T, D> getDimensionStates();

  /** Adopts the states of a strategy this one replaces; null is ignored. */
  void updateDimensionStates(ErrorIntervalDimensionStates<T, D> dimensionStates);
}
