/*
 * Bundles the animation state of a series with error intervals: the domain and measure states, the
 * color dimension, and the per-point start and end interval deltas. A strategy hands it over
 * through getDimensionStates and updateDimensionStates, and the constructor rejects null for each
 * part, so its fields need no null checks.
 */
package com.google.android.libraries.aplos.chart.common.errorwhiskers;

import com.google.android.libraries.aplos.chart.common.animation.CartesianDimensionStates;
import com.google.android.libraries.aplos.chart.common.animation.ColorDimension;
import com.google.android.libraries.aplos.chart.common.animation.ScaledDimension;
import com.google.android.libraries.aplos.guavalite.Preconditions;

/**
 * Tuple of states across domain, measure, color and error interval dimensions.
 *
 * @param <T> The data type of the series.
 * @param <D> The domain value type.
 */
public class ErrorIntervalDimensionStates<T, D> {
  final CartesianDimensionStates<T, D> cartesianDimensionStates;
  final ColorDimension colorDimension;
  /**
   * Pixel offsets from each point's measure to its interval's start.
   */
  final ScaledDimension<Double> startDeltas;
  /**
   * Pixel offsets from each point's measure to its interval's end.
   */
  final ScaledDimension<Double> endDeltas;

  public ErrorIntervalDimensionStates(CartesianDimensionStates<T, D> cartesianDimensionStates,
      ColorDimension colorDimension, ScaledDimension<Double> startDeltas,
      ScaledDimension<Double> endDeltas) {
    this.cartesianDimensionStates = Preconditions.checkNotNull(cartesianDimensionStates,
        "cartesianDimensionStates");
    this.colorDimension = Preconditions.checkNotNull(colorDimension, "colorDimension");
    this.startDeltas = Preconditions.checkNotNull(startDeltas, "startDeltas");
    this.endDeltas = Preconditions.checkNotNull(endDeltas, "endDeltas");
  }
}
