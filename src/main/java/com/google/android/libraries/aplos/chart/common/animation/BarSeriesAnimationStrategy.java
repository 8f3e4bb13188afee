package com.google.android.libraries.aplos.chart.common.animation;

/**
 * Animation strategy of a bar series: the cartesian states plus the bar width and offset.
 */
public interface BarSeriesAnimationStrategy<T, D> extends CartesianAnimationStrategy<T, D> {
  void updateWidthAndOffset(float targetWidth, float targetOffset);

  float getBarWidthPxAt(int index);

  float getBarOffsetPxAt(int index);

  /** The current states, or null before any data was received. */
  BarSeriesDimensionStates<T, D> getDimensionStates();

  /** Continues from the given states; null is ignored. */
  void updateDimensionStates(BarSeriesDimensionStates<T, D> dimensionStates);
}
