package com.google.android.libraries.aplos.chart.common.axis;

import com.google.android.libraries.aplos.chart.common.Dimensions;
import com.google.android.libraries.aplos.chart.common.scale.Scale;

import java.util.List;

/**
 * Builds ticks for values and labels and reports whether their labels overlap.
 */
public interface CollisionDetector<D> {
  /**
   * @param failFast stop at the first collision found.
   */
  CollisionReport<D> hasCollisions(List<D> domainValues, List<? extends CharSequence> labels,
      Orientation axisOrientation, Dimensions axisDimensions, Scale<D> scale, boolean failFast);
}
