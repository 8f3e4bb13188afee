package com.google.android.libraries.aplos.chart.common.axis;

import com.google.android.libraries.aplos.chart.common.scale.Extents;

/**
 * Gives the axis a chance to adjust the maximum and the minimum of the domain extents based on
 * the pixel sizes of the associated chart.
 */
public interface DomainNicingFunction<D> {
  /**
   * The functions in NicingFunctions update and return the passed-in domainExtents object.
   */
  Extents<D> makeNice(Extents<D> domainExtents, Extents<Integer> rangeExtents);
  DomainNicingFunction<D> copy();
}
