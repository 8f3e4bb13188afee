package com.google.android.libraries.aplos.chart.common.scale;

/**
 * Stores and provides access to the cached state used by linear scales.
 * <p>
 * The LinearScaleFunction can apply a simple linear scale with translate, or reverse that
 * application.
 */
final class LinearScaleFunction {
  private float rangeBandPixels = 0;

  private double domainTranslate = 0;

  private float scalingFactor = 1;

  // Translates the division between domain pts into the appropriate range pixel location.
  // The viewport scroll position is factored into this translate.
  // This is only useful in conjunction with the scaling factor in order to locate domain points!
  private int rangeTranslate = 0;

  private float stepSizePixels = 0;


  LinearScaleFunction() {}

  /**
   * Copy ctor to copy the other scale's cached fields.
   */
  LinearScaleFunction(LinearScaleFunction other) {
    // Every cached field must be copied here; a field added to the class and left out of this list
    // would silently reset to its default in copies.
    this.rangeBandPixels = other.rangeBandPixels;
    this.domainTranslate = other.domainTranslate;
    this.scalingFactor = other.scalingFactor;
    this.rangeTranslate = other.rangeTranslate;
    this.stepSizePixels = other.stepSizePixels;
  }

  public void resetRangeBand() {
    rangeBandPixels = 0;
  }

  public float getRangeBandPixels() {
    return rangeBandPixels;
  }

  public float getScalingFactor() {
    return scalingFactor;
  }

  /**
   * Apply the scale to a domain value using explicit set of updated scale parameters.
   */
  public float apply(double domainValue) {
    // Maps a domain value to a pixel as (domain + domainTranslate) * scalingFactor +
    // rangeTranslate. For example, with domainTranslate -10, scalingFactor 2 and rangeTranslate 5,
    // domain 15 gives 5 * 2 + 5 = 15.
    return (float) (((domainTranslate + domainValue) * scalingFactor) + rangeTranslate);
  }

  /**
   * Reverse the application of the scale, transforming a view value back into a domain equivalent
   * value with the same explicit set of updated scale values used during apply.
   */
  public double reverse(float viewVal) {
    // Exact inverse of apply for a nonzero scalingFactor. With the same numbers, pixel 15 maps
    // back to domain 15.
    return (((viewVal - rangeTranslate) / scalingFactor) - domainTranslate);
  }

  public void updateScaleFactor(LinearScaleViewportSettings viewport, LinearScaleDomainInfo domain,
       RangeBandConfig rangeBandConfig, StepSizeConfig stepSizeConfig) {
    int rangeDiff = viewport.range.getEnd() - viewport.range.getStart();

    // If a rounded domain starts directly on a data domain start, it will be padded by a half step
    // at the start. If it's at the end, then there will be half step padding at the end. If it's
    // in the middle somewhere, then it will have full step padding on both sides.
    boolean domainAtHardZero = domain.getNicedDomain().getStart() == domain.getDataDomainStart();
    boolean domainAtHardPositive = domain.getNicedDomain().getEnd() == domain.getDataDomainEnd();
    // The percent is 1 when the niced domain matches the data at both ends, 0.5 when it matches at
    // one end, and 0 otherwise.
    float rangeStepConsumedPercent = getStepReservationPercent(domainAtHardZero, domainAtHardPositive);

    updateStepSizePixelsAndScaleFactor(viewport, domain, rangeDiff, rangeStepConsumedPercent,
        rangeBandConfig, stepSizeConfig);
  }

  private float getStepReservationPercent(boolean domainAtHardZero, boolean domainAtHardPositive) {
    boolean hasSteps = domainAtHardZero || domainAtHardPositive;
    boolean fixedDomain = domainAtHardZero && domainAtHardPositive;
    float percent = 0;
    if (fixedDomain) {
      // We hit both zero and max positive, so we get a full step consumed plus whatever
      // the range band takes (inside the step).
      percent = 1f;
    } else if (hasSteps) {
      // We hit either zero or max positive, so we get a full step consumed plus whatever
      // the range band takes (half of which falls inside the step).
      percent = .5f;
    }
    return percent;
  }

  private void updateStepSizePixelsAndScaleFactor(LinearScaleViewportSettings viewport,
                                                  LinearScaleDomainInfo domain,
                                                  float rangeDiff,
                                                  float rangeStepConsumedPercent,
                                                  RangeBandConfig rangeBandConfig,
                                                  StepSizeConfig stepSizeConfig) {
    float domainDiff = domain.getDomainDiff();
    // With no range band, no step is reserved and the whole range spans domainDiff. A zero
    // domainDiff falls back to factor 1 instead of dividing by zero.
    if (rangeBandConfig.getBandType() == RangeBandConfig.RangeBandType.NONE) {
      stepSizePixels = 0;
      scalingFactor = (domainDiff != 0) ?
          ((viewport.scalingFactor * rangeDiff) / domainDiff) : 1;
      return;
    }

    switch (stepSizeConfig.getType()) {
      case AUTO_DETECT:
        // Example: rangeDiff 300, domainDiff 5, step 1, percent 1 and viewport factor 1 give
        // scalingFactor 300 / 6 = 50 and stepSizePixels 50.
        double minimumDetectedDomainStep = domain.getMinimumDetectedDomainStep();
        // MAX_VALUE indicates that no valid step has been found.
        if (minimumDetectedDomainStep != Double.MAX_VALUE) {
          // Work backwards from there to determine the extra domain
          // distance between NiceMin/Max and the hard data points.
          // +/-  .5 * step
          scalingFactor = viewport.scalingFactor * (float) (rangeDiff
              / (domainDiff + rangeStepConsumedPercent * minimumDetectedDomainStep));
          stepSizePixels = (float) (scalingFactor * minimumDetectedDomainStep);
        } else {
          // When no step was detected, a single step spans the whole range.
          stepSizePixels = Math.abs(rangeDiff);
          scalingFactor = 1;
        }
        break;

      case FIXED_PIXELS:
        // Example: a 40px step with percent 0.5 reserves 20px; rangeDiff 300 and domainDiff 14
        // then give (300 - 20) / 14 = 20.
        stepSizePixels = (float) stepSizeConfig.getSize();
        // Retrieves the range distance consumed by the range steps and the adjoining
        // space (for .5 and 1 domain padded rounded ranges).
        float rangeStepConsumedPx = stepSizePixels * rangeStepConsumedPercent;

        // The available space should be the total rangeDiff -
        // the space taken up by full and half domain steps.
        scalingFactor = (domainDiff != 0)
          ?  ((viewport.scalingFactor * (rangeDiff - rangeStepConsumedPx)) / domainDiff)
            : 1;
        break;

      case FIXED_DOMAIN:
        // Same as AUTO_DETECT but with the configured domain step. The factor stays 1 when the
        // padded domain width is zero.
        double stepSizeDomain = stepSizeConfig.getSize();
        double totalDomainDiff = domainDiff + rangeStepConsumedPercent * stepSizeDomain;
        float factor = 1f;
        if (totalDomainDiff != 0) {
          factor = viewport.scalingFactor * (float) (rangeDiff
              / (totalDomainDiff));
        }
        scalingFactor = factor;
        stepSizePixels = (float) stepSizeDomain * factor;  // size of domain step.
        break;

      default:
        stepSizePixels = 0;
        scalingFactor = (domainDiff != 0) ?
            ((viewport.scalingFactor * rangeDiff) / domainDiff) : 1;
        break;
     }
  }

  public void updateRangeTranslateAndRangeBand(
      LinearScaleViewportSettings viewport, LinearScaleDomainInfo domain,
      RangeBandConfig rangeBandConfig) {
    // Compute range start point, and adjust offset for
    // half a step.
    float domainDiff = domain.getDomainDiff();
    float halfStepLength = 0;
    if (domainDiff == 0) {
      // A zero-width domain is placed at the range midpoint using integer division; for example,
      // range 0..201 gives 100.
      rangeTranslate = viewport.range.getStart()
          + (viewport.range.getEnd() - viewport.range.getStart()) / 2;
    } else {
      boolean domainAtHardZero = domain.getNicedDomain().getStart() == domain.getDataDomainStart();
      // Only a niced start on the data start adds the half-step shift, so the first band is not
      // cut off at the range start.
      if (domainAtHardZero) {
        // Bars drawn from a domainAtHardZero reach all the way to the start.
        // Otherwise they will be drawn in the center where a hard zero value
        // would have been obstructed by a full step size.
        halfStepLength = stepSizePixels / 2;
      }
      double adjustedOffset =
          viewport.range.getStart() + viewport.translatePx + halfStepLength;
      // Truncated toward zero to a whole pixel.
      rangeTranslate = (int) adjustedOffset;
    }

    // Negating the niced start makes that start map exactly to rangeTranslate.
    domainTranslate = domain.getNicedDomain().getStart() * -1;

    // Depends on stepSizePixels and scalingFactor, so updateScaleFactor must run before this.
    rangeBandPixels = calculateRangeBandSize(rangeBandConfig);
  }

  /**
   * FIXED_PIXEL_SPACE_FROM_STEP yields a negative band when the configured gap is larger than the
   * step.
   */
  private float calculateRangeBandSize(RangeBandConfig rangeBandConfig) {
    float rangeBand;
    switch (rangeBandConfig.getBandType()) {
      case FIXED_PERCENT_OF_STEP:
      case STYLE_ASSIGNED_PERCENT_OF_STEP:
        rangeBand = stepSizePixels * (float) rangeBandConfig.getSize();
        return rangeBand;

      case FIXED_DOMAIN:
        rangeBand = (float) (rangeBandConfig.getSize() * scalingFactor);
        return rangeBand;

      case FIXED_PIXEL:
        // Truncated to a whole number of pixels.
        rangeBand = (int) rangeBandConfig.getSize();
        return rangeBand;

      case FIXED_PIXEL_SPACE_FROM_STEP:
        rangeBand = (stepSizePixels - (float) rangeBandConfig.getSize());
        return rangeBand;

      case NONE:
        return 0;
    }
    return 0;
  }
}
