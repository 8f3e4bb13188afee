package com.google.android.libraries.aplos.chart.common.axis;

import com.google.android.libraries.aplos.chart.common.Dimensions;
import com.google.android.libraries.aplos.chart.common.Util;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.MutableScale;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.chart.common.unitconverters.IdentityConverter;
import com.google.android.libraries.aplos.chart.common.unitconverters.UnitConverter;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * {@link TickProvider} that computes a set of major ticks corresponding to the world values of a
 * given domain, where the ticks are at equal multiples of allowed steps (see
 * {@link #setAllowedSteps}), and the number of ticks is between the
 * {@link #setTickCount(Integer) specified minimum and maximum tick counts}.
 */
public final class NumericTickProviderV2 implements TickProvider<Double> {
  /**
   * Spacing used only when no tick count is set: the maximum count is the axis length divided by
   * this many dips.
   */
  private static final int MIN_DIPS_BETWEEN_TICKS = 25;
  /**
   * Smallest exponent getEnclosingPowerOf10 returns, so a zero or tiny span still yields a step
   * multiplier of at least 10^-5.
   */
  private static final int MIN_PRECISION_E = -5;
  /**
   * 10^5, so removeRoundingErrors keeps five decimal places.
   */
  private static final double MIN_RECISION_MULTIPLIER = Math.pow(10, Math.abs(MIN_PRECISION_E));

  /**
   * Default steps: the steps of the [1, 10) range scaled by 0.01, 0.1 and 1. Each step is then
   * multiplied by a power of 10 to get the actual tick step.
   */
  private static final float[] DEFAULT_STEPS = new float[] {0.01f, 0.02f, 0.025f, 0.03f, 0.04f,
      0.05f, 0.06f, 0.07f, 0.08f, 0.09f, 0.1f, 0.2f, 0.25f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f,
      0.9f, 1f, 2f, 2.5f, 3f, 4f, 5f, 6f, 7f, 8f, 9f};

  private static final UnitConverter<Double, Double> defaultUnitConverter =
      new IdentityConverter<Double>();

  /**
   * Whether the domain extents are always extended to include zero.
   */
  private boolean zeroBound = true;

  /**
   * The desired number of maximum ticks, as set by {@link #setTickCount(Integer)}.
   */
  private Integer desiredMaxTickCount = null;

  private Integer desiredMinTickCount = null;

  /**
   * Defaults to true, so fractional step sizes are skipped unless this is turned off.
   */
  private boolean dataIsInWholeNumbers = true;

  private float[] allowedSteps = DEFAULT_STEPS;

  private UnitConverter<Double, Double> dataToAxisUnitConverter = defaultUnitConverter;

  /**
   * Reusable step info, to reduce allocations.
   */
  private final TickStepInfo reusableStepInfo = new TickStepInfo(1, 0);

  // State variables.
  private int maxTickCount;
  /**
   * Min and max counts after defaults are applied; tickValues always has maxTickCount slots.
   */
  private int minTickCount;
  private int rangeWidth;
  private double low;
  private double high;
  private List<Tick<Double>> ticks;
  private Double[] tickValues;

  // Previous state variables used for determining whether a recalculation needs to be done.
  private int prevMaxTickCount;
  private int prevMinTickCount;
  private int prevRangeWidth;
  private double prevLow;
  private double prevHigh;
  private boolean prevDataIsInWholeNumbers;

  /**
   * Class used to store tick step information.
   */
  private static final class TickStepInfo {
    // The size of the tick increment.
    private double stepSize;
    // The axis unit position of the first tick.
    private double tickStart;

    /**
     * The step-search loops take the first step that fits, so allowedSteps must stay in ascending
     * order.
     */
    private TickStepInfo(double stepSize, double tickStart) {
      this.stepSize = stepSize;
      this.tickStart = tickStart;
    }

    // Updates the values and returns self so a new object does not need to be instantiated.
    private TickStepInfo update(double stepSize, double tickStart) {
      this.stepSize = stepSize;
      this.tickStart = tickStart;
      return this;
    }
  }

  /**
   * Sets whether the domain data can be expected to be in whole numbers or not.
   */
  public void setDataIsInWholeNumbers(boolean dataIsInWholeNumbers) {
    this.dataIsInWholeNumbers = dataIsInWholeNumbers;
  }

  public boolean getDataIsInWholeNumbers() {
    return dataIsInWholeNumbers;
  }

  /**
   * Sets the total number of major ticks that we will show on the axis. If you set the tick count
   * to null or to a value not greater than 1, the tick count is computed from the axis size.
   */
  public void setTickCount(Integer tickCount) {
    // Null and any count of 1 or less both mean "derive the count from the axis size".
    tickCount = tickCount == null || tickCount <= 1 ? null : tickCount;
    this.desiredMinTickCount = tickCount;
    this.desiredMaxTickCount = tickCount;
  }

  /**
   * Sets the minimum and maximum number of ticks. If maxTickCount is not set to an integer greater
   * than 1, then the tick counts are unconstrained. If minTickCount is not greater than 1 or is
   * greater than maxTickCount, the minimum tick count is 2.
   */
  public void setTickCount(Integer maxTickCount, Integer minTickCount) {
    if ((maxTickCount == null) || (maxTickCount <= 1)) {
      this.desiredMinTickCount = null;
      this.desiredMaxTickCount = null;
    } else {
      this.desiredMaxTickCount = maxTickCount;
      if ((minTickCount == null) || (minTickCount <= 1) || (minTickCount > maxTickCount)) {
        this.desiredMinTickCount = 2;
      } else {
        this.desiredMinTickCount = minTickCount;
      }
    }
  }

  /**
   * Returns the minimum desired tick count.
   */
  public Integer getMinTickCount() {
    return this.desiredMinTickCount;
  }

  /**
   * Returns the maximum desired tick count.
   */
  public Integer getMaxTickCount() {
    return this.desiredMaxTickCount;
  }

  /**
   * Sets the "acceptable" step sizes at which the ticks will occur. The steps must be in the
   * [1, 10) range.
   */
  public void setAllowedSteps(List<Float> allowedSteps) {
    Preconditions.checkNotNull(allowedSteps, "steps");
    Preconditions.checkArgument(!allowedSteps.isEmpty(), "Can't have an empty steps.");
    // This sorts the caller's list in place; the TreeSet below also sorts and drops duplicates.
    Collections.sort(allowedSteps);
    Set<Float> uniqueSteps = new TreeSet<Float>(allowedSteps);
    // Layout is every step divided by 100, then every step divided by 10, then every step as is.
    // For steps {1, 2, 5} that gives {0.01, 0.02, 0.05, 0.1, 0.2, 0.5, 1, 2, 5}, which is
    // ascending because each input is in [1, 10).
    this.allowedSteps = new float[uniqueSteps.size() * 3];
    int currentStep = 0;
    // Each step is stored at three scales: divided by 100, divided by 10 and as is.
    for (float step : uniqueSteps) {
      Preconditions.checkArgument(1 <= step && step < 10,
          "%f is not a valid step size. Steps must be in the [1, 10) range", step);
      this.allowedSteps[currentStep] = (float) removeRoundingErrors(step / 100);
      this.allowedSteps[uniqueSteps.size() + currentStep] = (float) removeRoundingErrors(step / 10);
      this.allowedSteps[uniqueSteps.size() * 2 + currentStep] = (float) removeRoundingErrors(step);
      currentStep++;
    }
  };

  /**
   * @param zeroBound Whether or not the tick range always includes 0.
   */
  public void setZeroBound(boolean zeroBound) {
    this.zeroBound = zeroBound;
  }

  public boolean getZeroBound() {
    return zeroBound;
  }

  /**
   * Sets the converter to use to translate data values into axis units. The steps are computed in
   * axis units and then converted back to data values to get the value at each tick.
   */
  public void setDataToAxisUnitConverter(UnitConverter<Double, Double> dataToAxisUnitConverter) {
    this.dataToAxisUnitConverter = dataToAxisUnitConverter;
  }

  @Override
  public List<Tick<Double>> getTicks(List<Double> domainValues, Extents<Double> domainExtents,
      Orientation orientation, Dimensions axisDimensions, TickFormatter<Double> formatter,
      CollisionDetector<Double> collisionDetector, Scale<Double> scale,
      boolean viewportExtensionEnabled) {
    // rangeWidth must be updated before updateTickCounts, which derives the automatic maximum from
    // it.
    updateRangeWidth(axisDimensions, orientation);
    updateTickCounts();
    updateDomainExtents(domainExtents);

    // Recalculate only if the tick parameters have changed, or if the tick layout has not been
    // calculated yet.
    if (hasTickParametersChanged() || ticks == null) {
      // Try different tick counts, from largest to smallest.
      double tmpAxisTickDiff;
      // Starts at the largest value so the first accepted candidate always wins the span
      // comparison.
      double selectedTickDiff = Double.MAX_VALUE;
      // Only used for keeping track of which ticks we'll return. The returned ticks will either
      // use a preferred rendering or an alternate one.
      boolean foundPreferredRenderingTicks = false;
      // Step sizes are chosen in axis units and converted back to data values afterwards.
      double axisHigh = dataToAxisUnitConverter.convert(high);
      double axisLow = dataToAxisUnitConverter.convert(low);
      // Every count from max down to min is tried. A later, smaller count replaces the current
      // choice only if its span is tighter or no preferred-rendering result has been found yet.
      for (int tickCount = maxTickCount; tickCount >= minTickCount; tickCount--) {
        // Do not let this go below minTickCount. minTickCount is the minimum number of ticks with
        // which we can draw and is either the default of 2 or some desired min tick count set
        // through setTickCount.
        TickStepInfo tickStepInfo = getStepsForTickCount(tickCount, axisHigh, axisLow);
        // Null means no allowed step can place this many ticks over the range.
        if (tickStepInfo == null) {
          continue;
        }

        // The data range covered by this tick configuration.
        double tickLow = dataToAxisUnitConverter.invert(tickStepInfo.tickStart);
        double tickHigh = dataToAxisUnitConverter.invert(tickStepInfo.tickStart
            + tickStepInfo.stepSize * (tickCount - 1));
        // Span in data units between the first and last tick; a smaller span means the ticks fit
        // the data more tightly.
        tmpAxisTickDiff = tickHigh - tickLow;

        if ((tmpAxisTickDiff < selectedTickDiff) || !foundPreferredRenderingTicks) {
          // Format the new tick values and check their collisions with existing axis content.
          setTickValues(tickStepInfo, tickCount);

          // Labels should only be created for the ticks provided.
          List<Double> providedTickValues = Arrays.asList(tickValues).subList(0, tickCount);
          List<String> labels = formatter.format(providedTickValues);
          Scale<Double> collisionScale = scale;
          // Collisions are judged against the domain widened to the outermost ticks. The scale
          // returned by copy() is extended, not scale itself.
          if (viewportExtensionEnabled) {
            MutableScale<Double> mutableScale = scale.copy();
            mutableScale.extendDomain(tickValues[0]);
            mutableScale.extendDomain(tickValues[tickCount - 1]);
            collisionScale = mutableScale;
          }
          CollisionReport<Double> collisionReport = collisionDetector.hasCollisions(
              providedTickValues, labels, orientation, axisDimensions, collisionScale,
              tickCount > minTickCount);

          // If this configuration will result in collisions, and we're not in the final iteration
          // of this loop, then skip this option and go to the next configuration.
          if (collisionReport.ticksCollide() && (tickCount > minTickCount)) {
            continue;
          }

          // Take this option if we haven't found ticks with the preferred rendering yet, or if
          // this option uses the preferred rendering.
          if (!foundPreferredRenderingTicks || !collisionReport.usedAlternativeRendering()) {
            selectedTickDiff = tmpAxisTickDiff;
            ticks = collisionReport.getTicks();
            foundPreferredRenderingTicks = !collisionReport.usedAlternativeRendering();
          }
        }
      }
      // Store tick parameters for future comparison.
      setPreviousTickCalculationParameters();
    }
    // Cached ticks are returned as long as low, high, rangeWidth, both counts and
    // dataIsInWholeNumbers match the last calculation.
    return ticks;
  }

  private boolean hasTickParametersChanged() {
    return ((low != prevLow) || (high != prevHigh) || (rangeWidth != prevRangeWidth) ||
            (minTickCount != prevMinTickCount) || (maxTickCount != prevMaxTickCount) ||
            (dataIsInWholeNumbers != prevDataIsInWholeNumbers));
  }

  private void setPreviousTickCalculationParameters() {
    prevLow = low;
    prevHigh = high;
    prevRangeWidth = rangeWidth;
    prevMinTickCount = minTickCount;
    prevMaxTickCount = maxTickCount;
    prevDataIsInWholeNumbers = dataIsInWholeNumbers;
  }

  private void updateDomainExtents(Extents<Double> extents) {
    low = extents.getStart();
    high = extents.getEnd();

    if (zeroBound) {
      // With zeroBound, extents [3, 8] become [0, 8] and [-5, -2] become [-5, 0].
      low = (low > 0) ? 0 : low;
      high = (high < 0) ? 0 : high;
    }

    // In case low and high are the same, create a smart "default" range over which to draw.
    if (high == low) {
      // A flat range at 0 becomes [0, 1]. At 10 it becomes [9.5, 10.5], and at -10 it becomes
      // [-10.5, -9.5].
      if (high == 0) {
        high = 1.0;
      } else if (high > 0) {
        high *= 1.05;
        low *= .95;
      } else {
        high *= .95;
        low *= 1.05;
      }
    }
  }
  /**
   * Calculates the steps and start index offsets for a given number of ticks.
   */
  private TickStepInfo getStepsForTickCount(int tmpNumMajorTicks, double highest, double lowest) {
    // The steps go between point, so the number of steps is the one-off the number of ticks.
    int numSteps = tmpNumMajorTicks - 1;

    // First handle the case when we have both positive and negative numbers.
    if (highest >= 0 && lowest <= 0) {
      // Share of the span above zero. For highest 80, lowest -20 and 4 steps it is 0.8, so ceil
      // gives 4 steps above zero. The rule below then moves one step below zero, leaving 3 above
      // and 1 below.
      float largerRegionPercent = (float) (highest > 0 ? Math.min(1.0, highest / (highest - lowest))
          : 0);
      int stepsLargerRegion = (int) Math.ceil(numSteps * largerRegionPercent);
      int stepsSmallerRegion = numSteps - stepsLargerRegion;
      // Make sure we have at least one step below 0 if there are negative values.
      if (stepsSmallerRegion == 0 && lowest < 0 && numSteps > 1) {
        stepsSmallerRegion++;
        stepsLargerRegion--;
      }
      // Continuing the example: 80 / 3 = 26.7 beats 20 / 1 = 20, so the positive region sets the
      // step. The multiplier is 100, the first step passing 3 * step >= 80 is 30, and the ticks
      // are -30, 0, 30, 60, 90.
      double largerStepSize = highest > 0 ? highest / stepsLargerRegion : 0;
      double smallerStepSize = lowest < 0 ? lowest / stepsSmallerRegion : 0;
      // Use the region that needs the larger step size to calculate the steps.
      boolean usePositiveRegion = Math.abs(largerStepSize) > Math.abs(smallerStepSize);
      // Get the region that we're going to be using to calculate the step values.
      double region = Math.abs(usePositiveRegion ? highest : lowest);
      int stepsInRegion = usePositiveRegion ? stepsLargerRegion : stepsSmallerRegion;
      // Find the initial step order of magnitude.
      double stepMultiplier = Math.abs(getEnclosingPowerOf10(region));
      // Loop over the allowed steps starting with the lowest.
      for (float initialStepSize : allowedSteps) {
        // The steps are in ascending order, so the first value that spans the region is the
        // smallest one that fits.
        // The float step is rounded first, so its binary error is not scaled up with it.
        double stepSize =
            removeRoundingErrors(removeRoundingErrors(initialStepSize) * stepMultiplier);
        // If domain data is in whole numbers, skip step sizes that are not whole numbers.
        if (dataIsInWholeNumbers && (Math.round(stepSize) != stepSize)) {
          continue;
        }

        // The "true" value of the end of the axis with the current number of ticks.
        if (stepsInRegion * stepSize >= region) {
          // A start of -stepSize * stepsSmallerRegion puts a tick exactly on 0.
          double stepStart = 0;
          if (stepsSmallerRegion > 0) {
            // This offsets the step start such that 0 is included as a tick.
            stepStart = -1 * stepSize * stepsSmallerRegion;
          }
          return reusableStepInfo.update(stepSize, stepStart);
        }
      }
      if (dataIsInWholeNumbers) {
        // If we go through all of the allowed steps without finding one that covers the region,
        // and if we know for certain that the values will be whole numbers, then we can just take
        // our allowed step at 1.
        return reusableStepInfo.update(1, -stepsSmallerRegion);
      }
    } else {
      // Get the order of magnitude of the difference between the low and high values.
      double stepMultiplier = getEnclosingPowerOf10(highest - lowest);

      // Iterate over our allowed step values, starting with the lowest step size. The steps are
      // in ascending order, so the first value that spans the region is the smallest one that
      // fits.
      for (float initialStepSize : allowedSteps) {
        double stepSize =
            removeRoundingErrors(removeRoundingErrors(initialStepSize) * stepMultiplier);
        // If domain data is in whole numbers, skip step sizes that are not whole numbers.
        if (dataIsInWholeNumbers && (Math.round(stepSize) != stepSize)) {
          continue;
        }

        // This is the "true" min value if we take the step before each value.
        double stepStart = getStepLessThan(lowest, stepSize);

        // The "true" value of the end of the axis with the current number of ticks.
        double trueStepsEnd = stepStart + stepSize * numSteps;
        if (trueStepsEnd >= highest) {
          return reusableStepInfo.update(stepSize, stepStart);
        }
      }
      if (dataIsInWholeNumbers) {
        // If we go through all of the allowed steps without finding one that covers the region,
        // and if we know for certain that the values will be whole numbers, then we can just take
        // our allowed step at 1.
        return reusableStepInfo.update(1, lowest < 0 ? -numSteps : 0);
      }
    }

    // This tick count is not possible with the current step list settings, try other options.
    return null;
  }

  /**
   * Sets the tick values from the given step size and start value.
   */
  private void setTickValues(TickStepInfo steps, int tickCount) {
    for (int tickIndex = 0; tickIndex < tickCount; tickIndex++) {
      // Values are rounded in axis units before inversion, so ticks such as 0.30000000000000004
      // land on 0.3.
      tickValues[tickIndex] = dataToAxisUnitConverter.invert(
          removeRoundingErrors(steps.tickStart + tickIndex * steps.stepSize));
    }
  }

  /**
   * Recalculate the maximum and minimum tick counts, if their caching parameters have changed.
   */
  private void updateTickCounts() {

    int tmpMinNumMajorTicks;
    int tmpMaxNumMajorTicks;

    if (desiredMaxTickCount != null) {
      // Both setters set desiredMinTickCount whenever desiredMaxTickCount is non-null, so unboxing
      // it here does not see null.
      tmpMinNumMajorTicks = Math.max(desiredMinTickCount, 2);
      tmpMaxNumMajorTicks = Math.max(desiredMaxTickCount, tmpMinNumMajorTicks);
    } else {
      // We need a minimum number of px between ticks, so in order to decide the maximum number of
      // ticks that we are to show, we need a representation of the display.
      float minPixelsPerTick = Util.dipToPixels(null, MIN_DIPS_BETWEEN_TICKS);

      // The minimum number of ticks is 2 (so yes, it is possible to show more ticks than points).
      tmpMinNumMajorTicks = 2;
      // For example, if 25 dips come to 50 px, a 300 px axis allows 6 ticks, and anything under
      // 100 px still allows 2.
      tmpMaxNumMajorTicks = Math.max(tmpMinNumMajorTicks, (int) Math.floor(rangeWidth
          / minPixelsPerTick));
    }

    // tickValues is reallocated only when a count changes, which keeps its length equal to
    // maxTickCount.
    if (tmpMaxNumMajorTicks != maxTickCount || tmpMinNumMajorTicks != minTickCount) {
      // The tick counts changed, so resize the tick value array.
      maxTickCount = tmpMaxNumMajorTicks;
      minTickCount = tmpMinNumMajorTicks;
      tickValues = new Double[tmpMaxNumMajorTicks];
    }
  }

  /**
   * Updates the width of the range depending on the Axis orientation.
   */
  private void updateRangeWidth(Dimensions axisDimensions, Orientation orientation) {
    // Vertical axes measure ticks along their height; every other orientation uses width.
    switch (orientation) {
      case RIGHT:
      case LEFT:
        rangeWidth = axisDimensions.height;
        break;
      default:
        rangeWidth = axisDimensions.width;
    }
  }

  /**
   * Gets the power of 10 at or above the value passed in, supports negative inputs.
   */
  private static double getEnclosingPowerOf10(double value) {
    // 80 gives 100, 100 gives 100, 0.003 gives 0.01 and -80 gives -100. Zero gives 10^-5, because
    // log10(0) is negative infinity and is clamped to MIN_PRECISION_E.
    double multiplier = value < 0 ? -1 : 1;
    return multiplier * Math.pow(10, Math.max(MIN_PRECISION_E, Math.ceil(Math.log10(Math
        .abs(value)))));
  }

  /**
   * Gets the step that is just less than the provided value, given the specified step size.
   */
  private static double getStepLessThan(double value, double stepSize) {
    if (value == 0 || stepSize == 0) {
      return 0;
    }
    double valueRemainder = value / stepSize;
    double offset;
    if (stepSize > 0) {
      // floor rounds towards negative infinity, which is what we want to round to for the
      // previous step.
      offset = Math.floor(valueRemainder);
    } else {
      // ceil rounds towards positive infinity, which gives the previous step for a negative
      // step size.
      offset = Math.ceil(valueRemainder);
    }
    // For example, -35 with step 20 gives floor(-1.75) = -2, so -40.
    return offset * stepSize;
  }

  /**
   * Offset the value, removing most floating point rounding errors.
   */
  private static double removeRoundingErrors(double value) {
    // Only the fraction is rounded, to five decimals, so the whole part stays exact at any
    // magnitude and sign.
    double fraction = value % 1.0;
    return (value - fraction)
        + Math.round(fraction * MIN_RECISION_MULTIPLIER) / MIN_RECISION_MULTIPLIER;
  }
}
