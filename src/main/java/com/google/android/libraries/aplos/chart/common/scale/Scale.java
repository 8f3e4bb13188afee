package com.google.android.libraries.aplos.chart.common.scale;

/**
 * Region definition for a portion of a visual axis on which to project a value of domain type <D>.
 * Domain and range capabilities for the scale are represented as two distinct and separate pieces:
 * this scale is defined to have a domain value of type <D> and a range of integer pixel extents.
 * <p>
 * Note: Domain in this context does not imply higher-dimensional domains (as in the case of
 * scatter-plots).  A Scale, and effectively this class, will only ever reflect data or spatial
 * positioning in the context of a single dimensional value.
 * <p>
 * Interface for a scale exposing immutable and non-updating behaviors.
 */
public interface Scale<D> {
  /**
   * The viewport translation to move the origin along a range indicated by x pixels.
   */
  float getViewportTranslatePx();

  /**
   * Scales values by factor around a specified origin.
   */
  float getViewportScalingFactor();

  /**
   * Retrieves the width of the range band which is provided for each value in the ordinal language,
   * in the event that drawer code wishes to perform offsets within that range band.
   */
  float getRangeBand();

  /**
   * The range that this scale maps a domain value to in some axis, usually as an integer another
   * value or an extents of values from smallest to largest.
   */
  Extents<Integer> getRange();

  /**
   * Convenience to get the start of the range.
   */
  int getRangeStart();

  /**
   * Convenience to get the end of the range, which may be smaller than the start.
   */
  int getRangeEnd();

  /**
   * Calculates and returns the width of the axis range defined by the range extents.
   */
  int getRangeWidth();

  /**
   * Convenience.
   *
   * @return Whether or not a domain value pertains to a presently zoomed or scrolled viewport of
   * the available axis extent and specific to this scale implementation's domain.
   */
  boolean canTranslateDomainValue(D domainValue);

  /**
   * Convenience.
   *
   * @return Whether or not a view value pertains to a presently zoomed or scrolled viewport of the
   * available axis extent and specific to this scale implementation's range.
   */
  boolean isRangeValueWithinViewport(int viewVal);

  /**
   * Compares a domain value to the domain viewport window and returns whether that value is: 1) to
   * the left of the viewport: -1 2) within the viewport: 0 3) to the right of the viewport: 1
   */
  int compareDomainValueToViewport(D domainValue);

  /**
   * Applies this Scale to a given value and returns a corresponding coordinate within the range
   * associated with this Scale.
   */
  float apply(D domainValue);

  /**
   * Used for applying a scale to the low and high domain values to the range extents.
   */
  float apply(D domainLeadingValue, D domainTrailingValue);

  /**
   * @return the range band size and offset depending on the RangeBandConfig type.
   */
  RangeBandConfig getRangeBandConfig();

  /**
   * Creates a mutable copy of this scale.
   */
  MutableScale<D> copy();
}
