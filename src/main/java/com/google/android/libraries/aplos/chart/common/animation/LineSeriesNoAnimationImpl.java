package com.google.android.libraries.aplos.chart.common.animation;

/**
 * Provides the no-animation version of line series animation.
 * 
 * @param <T> The data type of the series.
 * @param <D> The domain value type.
 */
public class LineSeriesNoAnimationImpl<T, D> extends
    BaseCartesianNoAnimationImpl<T, D> implements LineSeriesAnimationStrategy<T, D> {
  private float rangeBand;

  @Override
  public void updateRangeBand(float rangeBand) {
    // No animation is applied, so the new band is reported immediately.
    this.rangeBand = rangeBand;
  }

  @Override
  public float getRangeBand() {
    return rangeBand;
  }

  @Override
  public LineSeriesDimensionStates<T, D> getDimensionStates() {
    CartesianDimensionStates<T, D> cartesianDimensionStates = getCartesianDimensionStates();
    // Null is returned until data has been received, so callers can initialise from the incoming
    // series instead.
    if (cartesianDimensionStates == null) {
      // There isn't a valid domain scale yet, so we haven't received any data yet. Return null
      // so that we can default to initing the animation strategy with the incoming series.
      return null;
    } else {
      return new LineSeriesDimensionStates<T, D>(getCartesianDimensionStates(),
          getColorDimension(), rangeBand);
    }
  }

  @Override
  public void updateDimensionStates(LineSeriesDimensionStates<T, D> dimensionStates) {
    if (dimensionStates == null) {
      return;
    }

    // The range band is applied along with the states, so a restored band takes effect without any
    // transition.
    rangeBand = dimensionStates.rangeBand;
    updateCartesianDimensionStates(dimensionStates.cartesianDimensionStates);
    setColorDimension(dimensionStates.colorDimension);
  }
}
