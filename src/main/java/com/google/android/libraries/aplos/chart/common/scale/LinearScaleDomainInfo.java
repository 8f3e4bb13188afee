package com.google.android.libraries.aplos.chart.common.scale;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

/**
 * Holder for the domain info of the linear scale.
 */
final class LinearScaleDomainInfo {
  /**
   * The domain extents used by the scale: the configured max extents if set, otherwise the
   * detected data extents.
   */
  private final Extents<Double> nicedDomain = new Extents<Double>(0.0, 0.0);
  /**
   * After reset these hold the sentinels MAX_VALUE and -MAX_VALUE, so the first added value sets
   * both ends.
   */
  private double dataDomainStart;
  private double dataDomainEnd;

  /**
   * The actual difference between nicedDomain.end and nicedDomain.start
   */
  private float domainDiff;

  /**
   * These are set when we are overriding the domain in which we want to display the data.
   * If this is null, then the domain end and start values should be used.
   */
  private Extents<Double> configuredDomainMaxExtents;

  /** Value kept track of during {@link #addDomain(Double)} */
  private double previouslyAddedDomain;

  /**
   * As we {@link #addDomain(Double)} where the value is not NaN and not the
   * same as {@link #previouslyAddedDomain} we keep track of any differences
   * (which will be always positive) that are smaller than this field's value.
   * After {@link #reset()} it starts at the largest possible value.
   *
   * @see #addDomain(Double)
   */
  private double minimumDetectedDomainStep;

  /**
   * Default constructor.
   */
  LinearScaleDomainInfo() {
  }

  /**
   * Copy constructor.
   */
  LinearScaleDomainInfo(LinearScaleDomainInfo other) {
    // Extents is mutable, so the configured extents are copied rather than shared. nicedDomain and
    // domainDiff are not copied: they stay 0..0 and 0 until updateNicedExtents runs.
    if (other.configuredDomainMaxExtents != null) {
      configuredDomainMaxExtents = other.configuredDomainMaxExtents.copy();
    }

    dataDomainStart = other.dataDomainStart;
    dataDomainEnd = other.dataDomainEnd;
    previouslyAddedDomain = other.previouslyAddedDomain;

    minimumDetectedDomainStep = other.minimumDetectedDomainStep;
  }

  /**
   * Returns the value set with {@link #setConfiguredDomainMaxExtents}.
   */
  public Extents<Double> getConfiguredDomainMaxExtents() {
    return configuredDomainMaxExtents;
  }

  /**
   * Sets an explicit configured min and max domain extents to build the scale from (i.e. the highest
   * and lowest values we will show). By default the scale's min and max points will be derived from
   * data values provided to the scale.
   */
  public void setConfiguredDomainMaxExtents(Extents<Double> domainMaxExtents) {
    // Stored by reference. Null goes back to the detected data extents.
    configuredDomainMaxExtents = domainMaxExtents;
  }

  /**
   * Returns the actual minimum detected data value, as opposed to the start of the nice domain.
   */
  public double getDataDomainStart() {
    return dataDomainStart;
  }

  /**
   * @see #getDataDomainStart
   */
  public double getDataDomainEnd() {
    return dataDomainEnd;
  }

  /**
   * Exposes information about the detected minimum step size in the domain.
   * @see #minimumDetectedDomainStep
   */
  public double getMinimumDetectedDomainStep() {
    return minimumDetectedDomainStep;
  }

  /**
   * Gets the "nice" data domain values, in other words, this is the configured set minimum and
   * maximum, or the detected data minimum and maximum.
   */
  public Extents<Double> getNicedDomain() {
    // Returns the live object, which updateNicedExtents later updates in place.
    return nicedDomain;
  }

  /**
   * Gets the difference between the end and the start of the nice domain.
   */
  public float getDomainDiff() {
    return domainDiff;
  }

  /**
   * Provides direct access to the domain diff.
   */
  public void overrideDomainDiff(float domainDiff) {
    // The next updateNicedExtents overwrites this.
    this.domainDiff = domainDiff;
  }

  /**
   * Resets the detected data extents and the detected minimum domain step.
   */
  public void reset() {
    // NaN marks "no previous value", so the first addDomain records no step.
    previouslyAddedDomain = Double.NaN;
    dataDomainStart = Double.MAX_VALUE;
    dataDomainEnd = -Double.MAX_VALUE;
    minimumDetectedDomainStep = Double.MAX_VALUE;
  }

  /**
   * Adds the value as the domain (index), considering the extents for the domain.
   * If the value is null it is ignored.
   */
  public void addDomain(Double domainValue) {
    // Null is ignored. Example: adding 1, 4, 6 records steps 3 then 2, leaving a minimum of 2.
    // Adding 6 again is a step of 0 and is skipped. A NaN value becomes the previous value, so the
    // value after it records no step.
    if (domainValue != null) {
      extendDomain(domainValue);
      double primitiveDomainValue = domainValue.doubleValue();
      if (!Double.isNaN(previouslyAddedDomain)) {
        double domainStep = Math.abs(primitiveDomainValue - previouslyAddedDomain);
        if (domainStep != 0
            && domainStep < minimumDetectedDomainStep) {
          minimumDetectedDomainStep = Math
              .abs(primitiveDomainValue - previouslyAddedDomain);
        }
      }
      previouslyAddedDomain = primitiveDomainValue;
    }
  }

  /**
   * If this value extends the data domain extents, extend them.
   *
   * Returns a boolean indicating if the bounds were extended based on the supplied value.
   */
  @ResultIgnorabilityUnspecified
  public boolean extendDomain(Double domainValue) {
    boolean domainExtended = false;

    if (domainValue != null) {
      double primitiveDomainValue = domainValue.doubleValue();
      // NaN fails both comparisons, so it never extends the extents.
      if (primitiveDomainValue < dataDomainStart) {
        dataDomainStart = primitiveDomainValue;
        domainExtended = true;
      }

      if (primitiveDomainValue > dataDomainEnd) {
        dataDomainEnd = primitiveDomainValue;
        domainExtended = true;
      }
    }

    return domainExtended;
  }

  /**
   * Updates the "nice" domain extent and the domain diff. If configured domain max
   * extents are defined, they take precedence over the detected data extents.
   */
  public void updateNicedExtents() {
    double tmpDomainStart;
    double tmpDomainEnd;

    // See if we have externally configured extent, and if we do, then those
    // take precedence over our locally computed..
    if (configuredDomainMaxExtents != null) {
      tmpDomainStart = configuredDomainMaxExtents.getStart();
      tmpDomainEnd = configuredDomainMaxExtents.getEnd();
    } else {
      // If we're dealing with initial values, just use something safe:
      tmpDomainStart = (dataDomainStart < Double.MAX_VALUE) ? dataDomainStart : 0;
      tmpDomainEnd = (dataDomainEnd > -Double.MAX_VALUE) ? dataDomainEnd : 1;
    }

    // Narrowed to float, so very wide or very precise domains lose precision here.
    domainDiff = (float) (tmpDomainEnd - tmpDomainStart);
    // Updated in place, so callers holding the result of getNicedDomain see the new values.
    nicedDomain.update(tmpDomainStart, tmpDomainEnd);
  }
}
