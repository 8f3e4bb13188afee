package com.google.android.libraries.aplos.chart.common.animation;

import com.google.android.libraries.aplos.chart.common.scale.Scale;

import java.util.List;

/**
 * Snapshot of a cartesian series' state across its data, domain, measure and measure offset
 * dimensions, with the scales they were laid out with. Strategies hand it to one another when the
 * renderer switches between animating and not animating.
 *
 * @param <T> The data type of the series.
 * @param <D> The domain value type.
 */
public class CartesianDimensionStates<T, D> {
  /**
   * Strategies read these fields directly.
   */
  public final List<T> data;
  public final int dataUsed;
  public final ScaledDimension<D> domains;
  public final Scale<D> domainScale;
  public final ScaledDimension<Double> measures;
  public final ScaledDimension<Double> measureOffsets;
  public final Scale<Double> measureScale;

  public CartesianDimensionStates(List<T> data, int dataUsed, ScaledDimension<D> domains,
      Scale<D> domainScale, ScaledDimension<Double> measures,
      ScaledDimension<Double> measureOffsets, Scale<Double> measureScale) {
    this.data = data;
    this.dataUsed = dataUsed;
    this.domains = domains;
    this.domainScale = domainScale;
    this.measures = measures;
    this.measureOffsets = measureOffsets;
    this.measureScale = measureScale;
  }
}
