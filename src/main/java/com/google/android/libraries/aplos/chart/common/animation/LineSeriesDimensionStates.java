package com.google.android.libraries.aplos.chart.common.animation;

import com.google.android.libraries.aplos.guavalite.Preconditions;

/**
 * Tuple of states across domain, measure, and color dimensions.
 * 
 * @param <T> The data type of the series.
 * @param <D> The domain value type.
 */
public class LineSeriesDimensionStates<T, D> {
  /**
   * Strategies in this package read these fields directly.
   */
  final CartesianDimensionStates<T, D> cartesianDimensionStates;
  final float rangeBand;
  final ColorDimension colorDimension;

  public LineSeriesDimensionStates(CartesianDimensionStates<T, D> cartesialDimensionState,
      ColorDimension colorDimension, float rangeBand) {
    // Null cartesian or color states are rejected here. The range band may be any float.
    this.cartesianDimensionStates = Preconditions.checkNotNull(cartesialDimensionState,
        "cartesianDimensionStates");
    this.colorDimension = Preconditions.checkNotNull(colorDimension, "colorDimension");
    this.rangeBand = rangeBand;
  }

}
