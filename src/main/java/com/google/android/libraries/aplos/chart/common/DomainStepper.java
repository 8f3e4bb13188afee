package com.google.android.libraries.aplos.chart.common;

import com.google.android.libraries.aplos.chart.common.scale.Extents;

/**
 * An interface to post process stepper data on a set of Chart Elements, usually
 * Axes, when the domain range changes.
 */
public interface DomainStepper {
  /**
   * Update each of the registered elements with the new boundary set.
   *
   * @param previousDomainRange The previous domain data extent.
   * @param targetDomainRange Then new domain data extent being moved to.
   */
  public void updateBoundingSteps(Extents<Double> previousDomainRange,
      Extents<Double> targetDomainRange);
}
