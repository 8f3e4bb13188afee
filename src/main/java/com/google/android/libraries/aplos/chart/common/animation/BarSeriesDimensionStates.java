package com.google.android.libraries.aplos.chart.common.animation;

import com.google.android.libraries.aplos.guavalite.Preconditions;

/**
 * Tuple of a bar series' states across domain, measure and color dimensions, with its bar width
 * and offset.
 *
 * @param <T> The data type of the series.
 * @param <D> The domain value type.
 */
public class BarSeriesDimensionStates<T, D> {
  final CartesianDimensionStates<T, D> cartesianDimensionStates;
  final ColorDimension colorDimension;
  final float barWidthPx;
  final float barOffsetPx;

  public BarSeriesDimensionStates(CartesianDimensionStates<T, D> cartesianDimensionStates,
      ColorDimension colorDimension, float barWidthPx, float barOffsetPx) {
    this.cartesianDimensionStates = Preconditions.checkNotNull(cartesianDimensionStates,
        "cartesianDimensionStates");
    this.colorDimension = Preconditions.checkNotNull(colorDimension, "colorDimension");
    this.barWidthPx = barWidthPx;
    this.barOffsetPx = barOffsetPx;
  }
}
