package com.google.android.libraries.aplos.chart.common.scale;

/**
 * Stores and provides access to the viewport state used by linear scales.
 */
final class LinearScaleViewportSettings {
  boolean loadFromDomainExtents;

  Extents<Integer> range;

  boolean autoAdjustToNiceValues = true;

  float scalingFactor;
  float translatePx;

  boolean preserveAcrossDraws = false;
  Extents<Double> domainExtents = null;

  LinearScaleViewportSettings() {}

  /**
   * Copy ctor to copy the viewport settings.
   */
  LinearScaleViewportSettings(LinearScaleViewportSettings other) {
    // other.range is copied unconditionally and so must be non-null; domainExtents may be null.
    this.range = other.range.copy();
    this.autoAdjustToNiceValues = other.autoAdjustToNiceValues;
    this.scalingFactor = other.scalingFactor;
    this.translatePx = other.translatePx;
    this.preserveAcrossDraws = other.preserveAcrossDraws;
    this.domainExtents = other.domainExtents != null ? other.domainExtents.copy() : null;
    this.loadFromDomainExtents = other.loadFromDomainExtents;
  }

  /**
   * Leaves range, autoAdjustToNiceValues and preserveAcrossDraws untouched.
   */
  public void reset() {
    loadFromDomainExtents = false;
    scalingFactor = 1;
    translatePx = 0;
    domainExtents = null;
  }

  public int getRangeWidth() {
    // Absolute value, so the width is the same whichever end of the range is larger.
    return Math.abs(range.getStart() - range.getEnd());
  }

  public boolean isRangeValueWithinViewport(int viewVal) {
    return range != null
        && viewVal >= Math.min(range.getStart(), range.getEnd())
        && viewVal <= Math.max(range.getStart(), range.getEnd());
  }

  // Update the viewport settings with any new information. This includes calculating a
  // scaleFactor based on previous extents and preserved domainExtents information.
  public void updateViewportScaleFactor(LinearScaleDomainInfo domain) {
    // Loading requires domainExtents to have been stored by an earlier maybeStoreToDomainExtents
    // call.
    if (loadFromDomainExtents) {
      float viewportDomainWidth =
          (float) (domainExtents.getEnd() - domainExtents.getStart());
      // Example: domainDiff 100 and a stored viewport width of 25 give scalingFactor 4, a 4x zoom.
      if (domain.getDomainDiff() != 0) {
        // Calculate a new scale factor based on the actual viewport width.
        scalingFactor = domain.getDomainDiff() / viewportDomainWidth;
      } else {
        scalingFactor = 1;
        // Use the viewport size to set the domain extents.
        domain.overrideDomainDiff(viewportDomainWidth);
      }
    }

    if (!autoAdjustToNiceValues) {
      // Ensure that the scale factor is greater or equal to 1.
      scalingFactor = Math.max(1, scalingFactor);
    }
  }

  // Update the viewport settings with any new information. This includes calculating a new
  // translate factor based on previous extents and preserved domainExtents information. Also
  // available is a preliminary scaling factor calculation.
  public void updateViewportTranslatePx(LinearScaleDomainInfo domain, float scaleFactor) {
    if (loadFromDomainExtents) {
      translatePx =
          (float) (-1 * scaleFactor * (domainExtents.getStart() - domain.getNicedDomain().getStart()));
    }

    if (!autoAdjustToNiceValues) {
      int viewportWidth = range.getEnd() - range.getStart();
      // Constrain the translation so that it does not bleed past zero on
      // start and does not result in not filling the available viewport space.
      float rangeMinTranslate = 0;
      // Clamps translate to the interval [viewportWidth * (1 - scalingFactor), 0]. For width 200
      // and factor 3 that is [-400, 0], so the 600px of content always covers the viewport.
      translatePx =
          Math.max(viewportWidth * (1 - scalingFactor), Math.min(rangeMinTranslate, translatePx));
    }
  }

  // At the end of an update, store off the domain extents for subsequent calculations.
  public void maybeStoreToDomainExtents(LinearScaleDomainInfo domain, float scaleFactor) {
    // While loading, the previously stored extents are kept as they are.
    if (!loadFromDomainExtents) {
      float viewportDomain = domain.getDomainDiff() / scalingFactor;
      // Store off the viewport domain width and start for use as
      // the updated max extent in a subsequent draw.
      double viewportRangeStart = translatePx * -1 / scaleFactor;
      // Example: translatePx -100, scaleFactor 2 and niced start 10 give a viewport domain start
      // of 50 + 10 = 60.
      double viewportDomainStart =
          viewportRangeStart + domain.getNicedDomain().getStart();
      
      // Set the domainExtents state parameters based on the approximate axis extents.
      domainExtents = new Extents<Double>(viewportDomainStart, viewportDomainStart + viewportDomain);
    }
  }
  
}
