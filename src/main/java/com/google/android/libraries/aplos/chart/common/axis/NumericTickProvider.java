package com.google.android.libraries.aplos.chart.common.axis;

import com.google.android.libraries.aplos.chart.common.Dimensions;
import com.google.android.libraries.aplos.chart.common.Util;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.MutableScale;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.guavalite.Pair;

import java.util.Arrays;
import java.util.List;

/**
 * Provides a set of ticks to use for a numeric range.
 *
 * This first attempts to evenly space out ticks based on a few assumptions
 * (that the range boundaries are the max bounds in terms of ticks). This then
 * removes ticks which will collide.
 *
 * Requires the entire span of ticks to be be visible based on the domain bounds
 * provided.
 *
 */
public class NumericTickProvider implements TickProvider<Double> {
  /**
   * The minimum number of DIPs to have between two ticks (so as to prevent
   * them from colliding).
   */
  private static final int MIN_DIPS_BETWEEN_TICKS = 25;

  /**
   * The list of order-relative steps to try steps. When trying to pick the tick
   * steps, we will always use one of these steps multiplied by a power of 10.
   * These are ordered from smallest to largest value.
   */
  private static float[] steps = {
      0.01f, 0.02f, 0.025f, 0.03f, 0.04f, 0.05f, 0.06f, 0.07f, 0.08f, 0.09f,
      0.1f, 0.2f, 0.25f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f,
      1.0f, 2.0f, 2.5f, 3.0f, 4.0f, 5.0f, 6.0f, 7.0f, 8.0f, 9.0f};

  /**
   * The minimum number of ticks currently in use, derived from the desired
   * tick counts or from the axis dimensions.
   */
  private int minNumTicks;

  /**
   * The maximum number of ticks we might have, derived from the desired tick
   * counts or from the axis dimensions.
   */
  private int maxNumTicks;

  /**
   * If true, values of zero will be assigned to domain bounds of
   * non-negative and non-positive data.
   */
  private boolean zeroBound = true;

  /**
   * Desired minimum number of ticks specified by the user. A null value means
   * that we are using the width of the view to determine the number of ticks.
   */
  private Integer desiredMinTickCount = null;

  /**
   * Desired maximum number of ticks specified by the user. A null value means
   * that we are using the width of the view to determine the number of
   * ticks.
   */
  private Integer desiredMaxTickCount = null;

  /**
   * If true this provider will only use step sizes that are whole numbers,
   * otherwise this provider will not have this constraint.
   */
  private boolean dataIsInWholeNumbers = true;

  /**
   * Previous iteration's target minimum domain value. This is used to detect
   * whether the ticks need to be recreated.
   */
  private double prevLow;

  /**
   * Previous iteration's target maximum domain value. This is used to detect
   * whether the ticks need to be recreated.
   */
  private double prevHigh;

  /**
   * Track the previous number of ticks we used minimum. If we have ticks
   * already created, we only recreate them if any of the parameters have
   * changed.
   */
  private int prevMinTickCount;

  /**
   * Track the previous number of ticks we used. If we have ticks already
   * created, we only recreate them if any of the parameters have changed.
   */
  private int prevMaxTickCount;

  /**
   * Track whether the previous ticks were in whole numbers. If we have ticks
   * already created, we only recreate them if any of the parameters have
   * changed.
   */
  private boolean prevDataIsInWholeNumbers;

  private Double[] tickValues;
  private List<Tick<Double>> ticks;
  private int ticksUsed = 0;

  /**
   * Instantiates a NumericTickProvider with the default settings.
   */
  public NumericTickProvider() {}

  /**
   * Copy constructor for {@code NumericTickProvider} objects.
   *
   * @param other Another {@code NumericTickProvider} to copy.
   */
  public NumericTickProvider(NumericTickProvider other) {
    // Only configuration is copied. Cached ticks and counts start empty, so the first getTicks
    // call always recomputes.
    zeroBound = other.zeroBound;
    desiredMaxTickCount = other.desiredMaxTickCount;
    desiredMinTickCount = other.desiredMinTickCount;
    dataIsInWholeNumbers = other.dataIsInWholeNumbers;
  }

  /**
   * Sets whether or not to generate ticks that are whole numbers.
   *
   * @param dataIsInWholeNumbers If true, ticks will be whole numbers.
   */
  public void setDataIsInWholeNumbers(boolean dataIsInWholeNumbers) {
    this.dataIsInWholeNumbers = dataIsInWholeNumbers;
  }

  /**
   * Returns whether or not to generate ticks that are whole numbers.
   */
  public boolean getDataIsInWholeNumbers() {
    return dataIsInWholeNumbers;
  }

  /**
   * Gives this tick provider a target tick amount. Note that providing a
   * non-null number here means that it will use the same number of ticks
   * regardless of the view width; but if an integer less than or equal to 1
   * is provided, it will be interpreted as being an equivalent to passing
   * in null. Note that this number is not a hard maximum though but simply
   * a target. The value will only be used if there is enough space to fit
   * the ticks without them colliding.
   *
   * @param tickCount The number of ticks that we want to use, or null if the
   *     number of ticks should be based on the view width. Note that non-null
   *     values of 1 or less will be interpreted as though we had used null.
   */
  public void setTickCount(Integer tickCount) {
    // Minimum and maximum are equal, so only this one count is tried.
    Integer targetMax = (tickCount != null && tickCount > 1) ? tickCount : null;
    desiredMinTickCount = targetMax;
    desiredMaxTickCount = targetMax;
  }

  /**
   * Gives this tick provider a target tick range. Note that providing a
   * non-null maximum here means that it will use the same number of ticks
   * regardless of the view width; but if a maximum less than or equal to 1
   * is provided, it will be interpreted as being an equivalent to passing
   * in null. Note that this number is not a hard maximum though but simply
   * a target. The value will only be used if there is enough space to fit
   * the ticks without them colliding.
   *
   * @param maxTickCount The maximum number of ticks that we want to use. If
   *     this is null or not greater than 1, then we will use the view width
   *     to determine the number of ticks.
   * @param minTickCount The minimum number of ticks that we want to use. If
   *     this is null, not greater than 1 or greater than maxTickCount, a
   *     minimum of 2 is used instead.
   */
  public void setTickCount(Integer maxTickCount, Integer minTickCount) {
    if (maxTickCount != null && maxTickCount > 1) {
      desiredMaxTickCount = maxTickCount;
      // A minimum above the maximum, or one of 1 or less, falls back to 2.
      if (minTickCount != null && minTickCount > 1 && minTickCount <= desiredMaxTickCount) {
        desiredMinTickCount = minTickCount;
      } else {
        desiredMinTickCount = 2;
      }
    } else {
      desiredMaxTickCount = null;
      desiredMinTickCount = null;
    }
  }
  
  /**
   * @return The minimum number of ticks we are using, or null if we are using
   *    the view width to determine our tick count.
   */
  public Integer getMinTickCount() {
    return desiredMinTickCount;
  }

  /**
   * @return The maximum number of ticks we are using, or null if we are using
   *    the view width to determine our tick count.
   */
  public Integer getMaxTickCount() {
    return desiredMaxTickCount;
  }

  /**
   * Sets whether the ticks provided will always go to zero for all-positive or
   * all-negative data, or if they will be auto-calculated based on the data.
   *
   * @param zeroBound If true, we will zero bound all-positive or all-negative
   * domains.
   */
  public void setZeroBound(boolean zeroBound) {
    this.zeroBound = zeroBound;
  }

  /**
   * @return Whether the ticks provided will always go to zero for all-positive
   * or all-negative data, or if they will be auto-calculated based on the data.
   */
  public boolean getZeroBound() {
    return zeroBound;
  }

  /**
   * Sets the number of ticks used.
   * @param ticksUsed The number of populated tick values.
   */
  protected void setTicksUsed(int ticksUsed) {
    this.ticksUsed = ticksUsed;
  }

  /**
   * @return The number of ticks used.
   */
  protected int getTicksUsed() {
    return ticksUsed;
  }

  private boolean hasTickParametersChanged(double low, double high,
      int tickCount, int maxTickCount) {
    return low != prevLow || high != prevHigh
        || tickCount != prevMinTickCount
        || maxTickCount != prevMaxTickCount
        || dataIsInWholeNumbers != prevDataIsInWholeNumbers;
  }

  private void setPrevTicksParameters(double low, double high,
      int tickCount, int maxTickCount) {
    prevLow = low;
    prevHigh = high;
    prevMinTickCount = tickCount;
    prevMaxTickCount = maxTickCount;
    prevDataIsInWholeNumbers = dataIsInWholeNumbers;
  }

  /**
   * Populates an array of domain values which will be used as tick locations.
   *
   * @param ticks The array to populate.
   * @param dataLow The low value of the domain data.
   * @param dataHigh The high value of the domain data.
   * @param minimumTickCount The minimum number of ticks to populate.
   * @param maximumTickCount The maximum number of ticks to populate.
   * @return true if the tick parameters changed since the last time we
   *     populated values.
   */
  protected boolean populateTicks(Double[] ticks, double dataLow,
      double dataHigh, int minimumTickCount, int maximumTickCount) {
    // If our domain is zero wide at 0, then expand it up to 1 since that's a
    // decent default.
    double low = dataLow;
    double high = dataHigh;
    // Pulls the range to include zero, e.g. data 20..80 becomes 0..80. With this on, a nonzero
    // single value can no longer give high == low, so the padding below only applies when
    // zeroBound is false.
    if (zeroBound) {
      if (low > 0) {
        low = 0;
      }
      if (high < 0) {
        high = 0;
      }
    }
    // A zero-wide range would give a zero step. 0 becomes 0..1, 5 becomes 4.75..5.25, and -5
    // becomes -5.25..-4.75.
    if (high == low) {
      if (high == 0) {
        high = 1.0;
      } else if (high > 0) {
        // Pad a bit to ensure that we contain the value. With rounding errors,
        // this value might not actually be >= the value we added.
        high *= 1.05;
        low *= 0.95;
      } else {
        // Pad a bit to ensure that we contain the value. With rounding errors,
        // this value might not actually be <= the value we added.
        high *= 0.95;
        low *= 1.05;
      }
    }

    // The comparison uses exact double equality against the previous call. When nothing changed,
    // tickValues and ticksUsed still hold the last result, which the caller reuses.
    if (!hasTickParametersChanged(low, high, minimumTickCount, maximumTickCount)) {
      return false;
    }
    // Fallback of two ticks used when no tick count in range yields a step, for example when only
    // whole numbers are allowed. It starts at low (floored) with a step of the full range
    // (ceiled).
    double stepStart = dataIsInWholeNumbers ? Math.floor(low) : low;
    double stepSize = dataIsInWholeNumbers ? Math.ceil(high - low) : high - low;
    int tickCnt = 2;

    double prevRange = Double.MAX_VALUE;
    // Goes from the largest count down with a strict '<', so on equal covered range (step * count)
    // the larger count wins.
    for (int tmpTickCount = maximumTickCount; tmpTickCount >= minimumTickCount; tmpTickCount--) {
      // Pick the tick count whose steps cover the smallest range.
      Pair<Double, Double> dipsForCount =
          getStepsForTickCount(tmpTickCount, high, low);

      if (dipsForCount != null
          && dipsForCount.first * tmpTickCount < prevRange) {
        stepSize = dipsForCount.first;
        stepStart = dipsForCount.second;
        tickCnt = tmpTickCount;
        prevRange = dipsForCount.first * tmpTickCount;
      }
    }

    // Put our ticks into the array.
    for (int i = 0; i < tickCnt; i++) {
      // Each tick is computed from its index rather than by adding steps repeatedly, so rounding
      // error does not build up across ticks.
      ticks[i] = removeRoundingErrors(i * stepSize + stepStart);
    }
    setTicksUsed(tickCnt);
    setPrevTicksParameters(low, high, minimumTickCount, maximumTickCount);

    return true;
  }

  /**
   * Given a target tick count, determine the domain values which will be the
   * lowest and highest ticks and the step size to use.
   *
   * @param tickCount The tick count to try.
   * @param high The high value of the domain.
   * @param low The low value of the domain.
   * @return A pair of the step size and the lowest domain value which should be
   *     used to create a set of ticks evenly-spread out between high and low,
   *     or null if there is no way to make a set of ticks for this number of
   *     ticks (for example, if you are just in whole numbers, and this puts
   *     the steps between intervals of less than 1).
   */
  private Pair<Double, Double> getStepsForTickCount(int tickCount, double high, double low) {
    // Determine the step size and how many ticks to use above and below zero.
    double stepStart;
    double stepSize;
    // The callers pass minimumTickCount >= 2, so there is at least one region between ticks.
    int regionCount = tickCount - 1;
    if (high >= 0 && low <= 0) {
      // Find the spacing for ticks in the positive and negative regions, and
      // take the larger of the two.
      float percentPositive = (float) (high > 0 ? Math.min(1.0, high / (high - low)) : 0);
      // Ceiling favours the positive side. E.g. high 37, low -10, 5 ticks: 4 * 0.787 rounds up to
      // 4 positive regions, then the step below moves one region to the negative side.
      int positiveRegionCount = (int) Math.ceil(regionCount * percentPositive);
      int negativeRegionCount = regionCount - positiveRegionCount;

      // Make sure we have at least 1 tick on either side.
      if (negativeRegionCount == 0 && low < 0 && regionCount > 1) {
        positiveRegionCount--;
        negativeRegionCount++;
      }

      // Find the largest step size in either the positive or negative split.
      double tmpStep1 = 0;
      // With one region and data on both sides, negativeRegionCount stays 0. tmpStep2 then becomes
      // infinite and maxRegionCount is 0, so no step fits and null is returned.
      if (high > 0) {
        tmpStep1 = high / positiveRegionCount;
      }
      double tmpStep2 = 0;
      if (low < 0) {
        tmpStep2 = low / negativeRegionCount;
      }
      // The side needing the larger step sets the step; ties go to the negative side.
      boolean useStep1 = Math.abs(tmpStep1) > Math.abs(tmpStep2);
      double max = Math.abs(useStep1 ? high : low);
      int maxRegionCount = useStep1 ? positiveRegionCount : negativeRegionCount;

      // Determine a step size to use.
      double tensOfMax = Math.abs(getEnclosingPowerOf10(max));
      // tensOfMax >= max, so step 1.0 always satisfies maxRegionCount >= 1 unless the whole-number
      // filter skips it. Continuing 37/-10: 3 regions need a step >= 12.33, so 0.2 * 100 = 20
      // gives ticks -20, 0, 20, 40, 60.
      for (float step : steps) {
        // The float step is rounded first, so its binary error (0.1f is about 0.100000001) is not
        // scaled up with it.
        double tmpStepSize = removeRoundingErrors(removeRoundingErrors(step) * tensOfMax);

        // Remove this step if we need whole numbers and what we determined
        // is not a whole number.
        if (dataIsInWholeNumbers && Math.round(tmpStepSize) != tmpStepSize) {
          continue;
        }

        // Ensure that the step size can be used for the full max value.
        if (maxRegionCount * tmpStepSize >= max) {
          stepSize = tmpStepSize;
          // Ticks start a whole number of steps below zero, so zero itself is always a tick.
          stepStart = negativeRegionCount > 0 ? negativeRegionCount * (-1 * stepSize) : 0;
          return new Pair<Double, Double>(stepSize, stepStart);
        }
      }
    } else {
      // If both low and high are greater or less than zero, then just select
      // steps which span this full range.
      double range = high - low;
      // Here range > 0, because padding guarantees high > low, so the power of ten and the steps
      // are positive.
      double tensOfRange = getEnclosingPowerOf10(range);
      for (float step : steps) {
        double tmpStepSize = removeRoundingErrors(removeRoundingErrors(step) * tensOfRange);

        // Remove this step if we need whole numbers and what we determined
        // is not a whole number.
        if (dataIsInWholeNumbers && Math.round(tmpStepSize) != tmpStepSize) {
          continue;
        }

        // E.g. low 23, high 87, 5 ticks: range 64 gives tens 100. Step 20 starts at 20 and reaches
        // 100 >= 87, while step 10 only reaches 60.
        double tmpStepStart = getStepLessThan(low, tmpStepSize);
        if (tmpStepStart + (regionCount * tmpStepSize) >= high) {
          stepStart = tmpStepStart;
          stepSize = tmpStepSize;
          return new Pair<Double, Double>(stepSize, stepStart);
        }
      }
    }

    return null;
  }

  /**
   * Recomputes ticks only when populateTicks reports a change in the zero-bounded and padded
   * range, the tick counts or the whole-number flag. A new formatter, scale, collision detector or
   * viewport flag on its own returns the cached list.
   */
  @Override
  public List<Tick<Double>> getTicks(List<Double> domainValues, Extents<Double> domainExtents,
      Orientation orientation, Dimensions axisDimensions, TickFormatter<Double> formatter,
      CollisionDetector<Double> collisionDetector, Scale<Double> scale,
      boolean viewportExtensionEnabled) {
    updateTickCounts(axisDimensions, orientation);

    boolean updated = populateTicks(tickValues, domainExtents.getStart(),
        domainExtents.getEnd(), minNumTicks, maxNumTicks);

    if (updated || ticks == null) {
      // Format our domain values.
      List<Double> domainValuesAsList = Arrays.asList(tickValues).subList(0, ticksUsed);
      List<String> tickLabels = formatter.format(domainValuesAsList);

      Scale<Double> collisionScale = scale;
      if (viewportExtensionEnabled && ticksUsed > 0) {
        // Extend a copy of the scale to the first and last tick locations so
        // that the entire length of the axis is used for our ticks.
        MutableScale<Double> mutableScale = scale.copy();
        mutableScale.extendDomain(tickValues[0]);
        mutableScale.extendDomain(tickValues[ticksUsed - 1]);
        collisionScale = mutableScale;
      }

      // Calculate our tick locations, trimming off excess ticks if we must.
      CollisionReport<Double> collisionReport = collisionDetector.hasCollisions(
            domainValuesAsList, tickLabels, orientation, axisDimensions,
            collisionScale, false);

      ticks = collisionReport.getTicks();
    }
    return ticks;
  }

  private void updateTickCounts(Dimensions axisDimensions, Orientation orientation) {
    // Determine the number of ticks we can use.
    int rangeWidth;
    switch (orientation) {
      case LEFT:
      case RIGHT:
        rangeWidth = axisDimensions.height;
        break;
      default: // TOP, BOTTOM
        rangeWidth = axisDimensions.width;
        break;
    }
    int tmpMaxNumMajorTicks;
    int tmpMinNumMajorTicks;
    if (desiredMaxTickCount != null) {
      // The setters always set desiredMinTickCount together with desiredMaxTickCount. Unboxing
      // here relies on that pairing.
      tmpMinNumMajorTicks = Math.max(desiredMinTickCount, 2);
      tmpMaxNumMajorTicks = Math.max(desiredMaxTickCount, tmpMinNumMajorTicks);
    } else {
      float minPixelsPerTick = Util.dipToPixels(null, MIN_DIPS_BETWEEN_TICKS);
      // We can always fit in at least two ticks at the ends.
      tmpMinNumMajorTicks = 2;
      // E.g. 300 px with 25 px per tick gives 12 ticks. Short axes still get 2.
      tmpMaxNumMajorTicks = Math.max(2, (int) Math.floor(rangeWidth / minPixelsPerTick));
    }

    // Create an array to keep track of where we are going to place ticks.
    // We only need to create it when the number of ticks changes.
    if ((tmpMaxNumMajorTicks != maxNumTicks) || (tmpMinNumMajorTicks != minNumTicks)) {
      maxNumTicks = tmpMaxNumMajorTicks;
      minNumTicks = tmpMinNumMajorTicks;
      tickValues = new Double[tmpMaxNumMajorTicks];
      ticksUsed = 0;
    }
  }

  /**
   * @param number A number.
   * @return The smallest number of the form 10^N which is greater than (if
   * positive) or less than (if negative) the value passed in.
   */
  private double getEnclosingPowerOf10(double number) {
    // E.g. 37 gives 100 and -37 gives -100. An exact power such as 100 returns itself, and 0 gives
    // 0.
    return Math.pow(10, Math.ceil(Math.log10(Math.abs(number)))) * (number < 0 ? -1 : 1);
  }

  /**
   * @param number A number.
   * @param stepSize The spacing between intervals.
   * @return The largest multiple of stepSize which is less than (if positive)
   * or more than (if negative) number passed in.
   */
  private double getStepLessThan(double number, double stepSize) {
    // E.g. 23 with step 5 gives 20, and -23 with step 5 gives -25, since floor moves toward
    // negative infinity.
    if (number == 0 || stepSize == 0) {
      return 0.0;
    }
    double numberOfSteps = (number / stepSize);
    return (stepSize > 0 ? Math.floor(numberOfSteps) : Math.ceil(numberOfSteps)) * stepSize;
  }

  /**
   * Removes rounding errors based on the desired precision on rounding.
   */
  private double removeRoundingErrors(double number) {
    // Only the fraction is rounded, to 5 decimal places, so the whole part stays exact at any
    // magnitude and sign.
    double fraction = number % 1.0;
    return (number - fraction) + Math.round(fraction * 100000.0) / 100000.0;
  }
}
