package com.google.android.libraries.aplos.chart.common.scale;

/**
 * A scale whose domain, range and viewport can be changed. The domain is rebuilt on every draw:
 * {@link #resetDomain()} then {@link #addDomainValue} for each value.
 */
public interface MutableScale<D> extends Scale<D> {
  /** Adds a data value; the scale's domain is fitted around the values added. */
  void addDomainValue(D domainValue);

  /** Widens the domain to include the value, without counting it as data. */
  void extendDomain(D domainValue);

  /** Forgets every domain value, ready for the next draw. */
  void resetDomain();

  void setRange(Extents<Integer> range);

  void setRangeBandConfig(RangeBandConfig rangeBandConfig);

  void setStepSizeConfig(StepSizeConfig stepSizeConfig);

  /**
   * @param scalingFactor zoom of the viewport, 1 showing the whole domain
   * @param translatePx pan of the viewport in pixels
   */
  void setViewportConfig(float scalingFactor, float translatePx);
}
