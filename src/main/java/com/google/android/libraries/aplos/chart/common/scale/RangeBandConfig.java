package com.google.android.libraries.aplos.chart.common.scale;

import com.google.android.libraries.aplos.chart.common.StyleFactory;
import com.google.android.libraries.aplos.guavalite.Preconditions;

/**
 * Specifies a method of indicating the range band size.
 */
public final class RangeBandConfig {
  public static enum RangeBandType {
    NONE,
    FIXED_PIXEL,
    FIXED_DOMAIN,
    FIXED_PERCENT_OF_STEP,
    STYLE_ASSIGNED_PERCENT_OF_STEP,
    FIXED_PIXEL_SPACE_FROM_STEP,
  }

  public static RangeBandConfig none() {
    return new RangeBandConfig(RangeBandType.NONE, 0);
  }

  /**
   * The size is stored as a double, but FIXED_PIXEL later truncates it to whole pixels.
   */
  public static RangeBandConfig fixedPixel(int pixelSize) {
    return new RangeBandConfig(RangeBandType.FIXED_PIXEL, pixelSize);
  }

  public static RangeBandConfig fixedDomain(double domainSize) {
    return new RangeBandConfig(RangeBandType.FIXED_DOMAIN, domainSize);
  }

  /**
   * Fully occupying band size of 1 within a step starting at a domain position.
   */
  public static RangeBandConfig stepChartBand() {
    return new RangeBandConfig(RangeBandType.FIXED_PERCENT_OF_STEP, 1);
  }

  /*
   * Percentage of standard step size, divided equally into a midpoint between the step before and
   * after it.
   */
  public static RangeBandConfig percentOfStep(float percentOfStepWidth) {
    // Only this factory checks that the value is in [0, 1].
    Preconditions.checkArgument(percentOfStepWidth >= 0 && percentOfStepWidth <= 1);
    return new RangeBandConfig(RangeBandType.FIXED_PERCENT_OF_STEP, percentOfStepWidth);
  }

  /**
   * Range band with a style assigned percentage of the step size for a single series.
   */
  public static RangeBandConfig styleAssignedPercent() {
    return styleAssignedPercent(1);
  }

  /**
   * Range band calculated for a certain number of series within the step, as a percentage
   * of step size for the whole set of series, as defined by the style.
   *
   * @param series Number of series that will be within the category.  This will determine the
   *    width of the range band/bar.
   */
  public static RangeBandConfig styleAssignedPercent(int series) {
    // The bar width percent is read from the current style once, when the config is created.
    return new RangeBandConfig(RangeBandType.STYLE_ASSIGNED_PERCENT_OF_STEP,
        StyleFactory.getStyle().getBarWidthPercent(series));
  }

  /*
   * Range band has a width of the full step size minus an amount of fixed space in between.
   */
  public static RangeBandConfig fixedPixelSpaceBetweenStep(int pixelSize) {
    return new RangeBandConfig(RangeBandType.FIXED_PIXEL_SPACE_FROM_STEP, pixelSize);
  }

  private final RangeBandType bandType;
  private final double size;

  private RangeBandConfig(RangeBandType bandType, double size) {
    this.bandType = bandType;
    this.size = size;
  }

  public RangeBandType getBandType() {
    return bandType;
  }

  public double getSize() {
    return size;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    RangeBandConfig that = (RangeBandConfig) o;

    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
    // hashCode's use of doubleToLongBits.
    if (Double.compare(that.size, size) != 0) return false;
    if (bandType != that.bandType) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    result = bandType != null ? bandType.hashCode() : 0;
    temp = Double.doubleToLongBits(size);
    // Folds the 64 bits of the double into the int hash.
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }
}
