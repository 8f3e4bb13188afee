package com.google.android.libraries.aplos.chart.common.animation;

/**
 * Animation strategy of a line series: the cartesian states plus the range band.
 */
public interface LineSeriesAnimationStrategy<T, D> extends CartesianAnimationStrategy<T, D> {
  void updateRangeBand(float rangeBand);

  float getRangeBand();

  /** The current states, or null before any data was received. */
  LineSeriesDimensionStates<T, D> getDimensionStates();

  /** Continues from the given states; null is ignored. */
  void updateDimensionStates(LineSeriesDimensionStates<T, D> dimensionStates);
}
