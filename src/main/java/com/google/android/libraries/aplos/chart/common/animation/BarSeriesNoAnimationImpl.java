/*
 * Holds bar width and offset without animation: each update replaces the stored values at once,
 * and both getters return them for any index. Dimension states are passed to and from the base
 * class, and getDimensionStates returns null until cartesian states exist.
 */
package com.google.android.libraries.aplos.chart.common.animation;

public class BarSeriesNoAnimationImpl<T, D>
    extends BaseCartesianNoAnimationImpl<T, D>
    implements BarSeriesAnimationStrategy<T, D> {
  private float barWidthPx;
  private float barOffsetPx;

  /**
   * The new values take effect immediately; there is no previous value to interpolate from.
   */
  @Override
  public void updateWidthAndOffset(float targetWidth, float offset) {
    barWidthPx = targetWidth;
    barOffsetPx = offset;
  }

  @Override
  public float getBarWidthPxAt(int indexValue) {
    return barWidthPx;
  }

  @Override
  public float getBarOffsetPxAt(int toIndex) {
    return barOffsetPx;
  }

  @Override
  public BarSeriesDimensionStates<T, D> getDimensionStates() {
    CartesianDimensionStates<T, D> cartesianDimensionStates = getCartesianDimensionStates();
    if (cartesianDimensionStates == null) {
      return null;
    }
    return new BarSeriesDimensionStates<T, D>(
        cartesianDimensionStates, getColorDimension(), barWidthPx, barOffsetPx);
  }

  @Override
  public void updateDimensionStates(BarSeriesDimensionStates<T, D> dimensionStates) {
    // A null state is ignored, which keeps the current width, offset and dimensions.
    if (dimensionStates == null) {
      return;
    }

    updateCartesianDimensionStates(dimensionStates.cartesianDimensionStates);
    setColorDimension(dimensionStates.colorDimension);
    barWidthPx = dimensionStates.barWidthPx;
    barOffsetPx = dimensionStates.barOffsetPx;
  }
}
