package com.google.android.libraries.aplos.chart.common.scale;

import com.google.android.libraries.aplos.guavalite.Preconditions;

/**
 * Scale implementation that maps linearly from the domain to the range.
 *
 * Note well: the scale tries not to recompute results frequently, and to lazily
 * return the value for subsequent calls within the same computation cycle (i.e.
 * draw frame) as a matter of performance. For example, if you set the domain
 * multiple times in a run loop (before drawing a frame), it will only compute
 * the scaling factor once. However, this means that if you fetch a value in the
 * middle of setting a series of values, it may have a value which you did not
 * expect.
 *
 * In general, unless you are modifying the value for a scale (which can
 * definitely cause it to change results), it is safe to call any of the
 * setter/adder and the function application.
 *
 * The {@link #resetDomain()} method is expected to be called before the domain
 * values are added again.
 */
public class LinearScale implements NumericScale {

  /**
   * Each scale owns these three objects. The copy constructor builds new ones rather than sharing
   * them.
   */
  private final LinearScaleViewportSettings viewportSettings;
  private final LinearScaleDomainInfo domainInfo;
  private final LinearScaleFunction scaleSettings;

  // Initialize to defaults.
  private StepSizeConfig stepSizeConfig = StepSizeConfig.auto();
  private RangeBandConfig rangeBandConfig = RangeBandConfig.none();

  /**
   * A boolean indicating if the scale value is dirty and needs to be recomputed.
   * The value is set to true, invalidating the scale, whenever some value is
   * added to the domain. When we fetch the scale value, it will then be
   * recomputed, setting this value back to FALSE. If it is false, then we will
   * lazily return the previously computed values, which is expected behavior,
   * so long as someone has not done a modification to them.
   */
  private boolean scaleChanged = true;

  /**
   * Default constructor.
   */
  public LinearScale() {
    viewportSettings = new LinearScaleViewportSettings();
    domainInfo = new LinearScaleDomainInfo();
    scaleSettings = new LinearScaleFunction();

    // Sets the domain sentinels and the NaN previous value. Without this, the data extents would
    // start at 0..0, so all-positive data would keep 0 as its start. The minimum step would also
    // stay at 0.
    resetDomain();
  }

  /**
   * Copy constructor.
   */
  private LinearScale(LinearScale other) {
    // The two configs are shared by reference, while the other three objects are rebuilt.
    // scaleChanged is not copied and keeps its initial true, so the copy recomputes on first use.
    stepSizeConfig = other.stepSizeConfig;
    rangeBandConfig = other.rangeBandConfig;
    viewportSettings = new LinearScaleViewportSettings(other.viewportSettings);
    domainInfo = new LinearScaleDomainInfo(other.domainInfo);
    scaleSettings = new LinearScaleFunction(other.scaleSettings);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isAutoAdjustViewportToNiceValues() {
    return viewportSettings.autoAdjustToNiceValues;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setAutoAdjustViewportToNiceValues(boolean autoAdjustToNiceValues) {
    viewportSettings.autoAdjustToNiceValues = autoAdjustToNiceValues;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isPreserveViewportAcrossDraws() {
    return viewportSettings.preserveAcrossDraws;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setPreserveViewportAcrossDraws(boolean preserveAcrossDraws) {
    viewportSettings.preserveAcrossDraws = preserveAcrossDraws;
  }

  /** Set configuration for how to do spacing if we have bars. */
  @Override
  public void setRangeBandConfig(RangeBandConfig rangeBandConfig) {
    Preconditions.checkNotNull(rangeBandConfig, "rangeBandConfig");
    // Setting an equal config does not mark the scale dirty, so no recompute is done for it.
    if (!rangeBandConfig.equals(this.rangeBandConfig)) {
      this.rangeBandConfig = rangeBandConfig;
      scaleChanged = true;
    }
  }

  /** {@inheritDoc}. */
  @Override
  public RangeBandConfig getRangeBandConfig() {
    return rangeBandConfig;
  }

  @Override
  public void setStepSizeConfig(StepSizeConfig stepSizeConfig) {
    Preconditions.checkNotNull(stepSizeConfig, "stepSizeConfig");
    this.stepSizeConfig = stepSizeConfig;
    scaleChanged = true;
  }

  /**
   * Sets the range by which the scale maps the domain values. This will update
   * the viewport scale factor so the current range scale (if any) can be kept
   * (and, if appropriate, maintained across draws).
   */
  @Override
  public void setRange(Extents<Integer> range) {
    Preconditions.checkNotNull(range, "Attempt to set a null range.");

    // If we have a range and preserve the viewport, store the current viewport
    // as domain extents so it can be restored with the new range.
    if (viewportSettings.range != null && viewportSettings.preserveAcrossDraws) {
      // The order matters. The current viewport is computed against the old range and stored as
      // domain extents before the range is replaced. It is then reloaded against the new range, so
      // the same domain window stays visible.
      updateScaleAndTranslate();
      setViewportExtent(viewportSettings.domainExtents);
    }

    viewportSettings.range = range;
    scaleChanged = true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Extents<Integer> getRange() {
    return viewportSettings.range;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getRangeStart() {
    // Throws if no range has been set yet.
    return viewportSettings.range.getStart();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getRangeEnd() {
    return viewportSettings.range.getEnd();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Extents<Double> getDataExtent() {
    return new Extents<Double>(domainInfo.getDataDomainStart(), domainInfo.getDataDomainEnd());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setViewportMaxExtent(Extents<Double> domainMaxExtents) {
    domainInfo.setConfiguredDomainMaxExtents(domainMaxExtents);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Extents<Double> getViewportMaxExtent() {
    return domainInfo.getConfiguredDomainMaxExtents();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setViewportExtent(Extents<Double> viewportDomainExtents) {
    // Copied because Extents.update mutates in place, and the caller's object could otherwise move
    // the viewport later.
    viewportSettings.domainExtents = (viewportDomainExtents != null
        ? viewportDomainExtents.copy()
        : null);
    // Passing null clears the stored extents. The viewport then comes from scalingFactor and
    // translatePx instead.
    viewportSettings.loadFromDomainExtents = (viewportSettings.domainExtents != null);
    scaleChanged = true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Extents<Double> getViewportExtent() {
    if (scaleChanged) {
      updateScaleAndTranslate();
    }
    return viewportSettings.domainExtents;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public float getViewportScalingFactor() {
    // Make sure that we are up to date.
    if (scaleChanged) {
      updateScaleAndTranslate();
    }

    return viewportSettings.scalingFactor;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public float getViewportTranslatePx() {
    // Make sure that we are up to date.
    if (scaleChanged) {
      updateScaleAndTranslate();
    }

    return viewportSettings.translatePx;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setViewportConfig(float scalingFactor, float translatePx) {
    viewportSettings.scalingFactor = scalingFactor;
    viewportSettings.translatePx = translatePx;
    // Explicit factor and translate take over from any stored domain extents.
    viewportSettings.loadFromDomainExtents = false;
    scaleChanged = true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public float getViewportScaleFactorForDomainWindow(float domainWindow) {
    // Get the scaling factor by taking the diff between the domain of the nice
    // range and dividing it by the supplied window.
    domainInfo.updateNicedExtents();
    // Example: a niced domain of 0..100 with a window of 25 gives a factor of 4. A window of 0
    // gives a float infinity.
    return domainInfo.getDomainDiff() / domainWindow;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public float apply(Double domainValue) {
    if (scaleChanged) {
      updateScaleAndTranslate();
    }

    return scaleSettings.apply(domainValue);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public float apply(Double domainValue, Double domainOffset) {
    if (scaleChanged) {
      updateScaleAndTranslate();
    }

    // A null value or offset counts as 0. Value 5 with a null offset maps as 5.
    double domainValueWithOffset = (domainValue != null ? domainValue : 0);
    domainValueWithOffset += (domainOffset != null ? domainOffset : 0);

    return scaleSettings.apply(domainValueWithOffset);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean canTranslateDomainValue(Double domainValue) {
    // Linear scales can apply any value, so they can always translate domain values to range values.
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public double reverse(float viewPixels) {
    // Make sure that we are up to date.
    if (scaleChanged) {
      updateScaleAndTranslate();
    }

    return scaleSettings.reverse(viewPixels);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addDomainValue(Double domainValue) {
    domainInfo.addDomain(domainValue);
    scaleChanged = true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void extendDomain(Double domainValue) {
    // Note whether the value changed the extents, and so whether we need
    // to update the scale as well.
    scaleChanged |= domainInfo.extendDomain(domainValue);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void resetDomain() {
    // Without preservation, the viewport is dropped. With preservation and a range, the current
    // viewport is captured as domain extents before domainInfo.reset wipes the data, so it
    // survives the new values. The range check is needed because updateScaleAndTranslate requires
    // a range.
    if (!viewportSettings.preserveAcrossDraws) {
      viewportSettings.reset();
    } else if (viewportSettings.range != null) {
      updateScaleAndTranslate();
      setViewportExtent(viewportSettings.domainExtents);
    }

    // We'll need to update the scale when the domain includes any new values.
    scaleChanged = true;

    // Reset any domain extents, metrics or other information we've discovered:
    domainInfo.reset();

    // Range band data depends on the domain being reset, so it is cleared with it.
    scaleSettings.resetRangeBand();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getRangeWidth() {
    return viewportSettings.getRangeWidth();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isRangeValueWithinViewport(int rangeValue) {
    return viewportSettings.isRangeValueWithinViewport(rangeValue);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public float getRangeBand() {
    if (scaleChanged) {
      updateScaleAndTranslate();
    }

    return scaleSettings.getRangeBandPixels();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int compareDomainValueToViewport(Double domainValue) {
    // Explicit viewport extents take precedence over the niced domain. A null domainValue fails on
    // unboxing.
    Extents<Double> dataExtents =
        (viewportSettings.domainExtents != null)
        ? viewportSettings.domainExtents : getNicedDomain();
    if (domainValue < dataExtents.getStart()) {
      return -1;
    } else if (domainValue > dataExtents.getEnd()) {
      return 1;
    } else {
      return 0;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public LinearScale copy() {
    // A copy needs a range, because its first use recomputes the scale.
    Preconditions.checkNotNull(viewportSettings.range, "Copying a scale with no range.");

    return new LinearScale(this);
  }

  /**
   * A helper method to get to the nice domain.
   */
  private Extents<Double> getNicedDomain() {
    domainInfo.updateNicedExtents();
    return domainInfo.getNicedDomain();
  }

  /**
   * Update the scale and translation. This will use the domain, the viewport and the
   * current range in order to place the scale and translation offsets correctly.
   */
  private void updateScaleAndTranslate() {
    // Throws if no range has been set. The steps below run in order: niced extents, then viewport
    // scale, then scaling factor, then viewport translate (which needs that factor), then range
    // translate, and last storing the domain extents.
    Preconditions.checkNotNull(viewportSettings.range, "Must set range before using the scale");

    // Update the nice domain: (This is so that we get some real values for when
    // we get to scale the domain.)
    domainInfo.updateNicedExtents();

    // Update the viewport scale factor from the domain.
    viewportSettings.updateViewportScaleFactor(domainInfo);

    // Perform updating the scaling factor first, which informs how we compute
    // the range translate value.
    scaleSettings.updateScaleFactor(
        viewportSettings, domainInfo, rangeBandConfig, stepSizeConfig);

    // Apply any viewport translate that we may have, taking into account our current scaling:
    viewportSettings.updateViewportTranslatePx(domainInfo, scaleSettings.getScalingFactor());

    // Finally, this scale's range translate value.
    scaleSettings.updateRangeTranslateAndRangeBand(
        viewportSettings, domainInfo, rangeBandConfig);

    // If we computed new domain values, then we need to update the domain
    // extents to match, along with other data about the domain/range.
    viewportSettings.maybeStoreToDomainExtents(domainInfo, scaleSettings.getScalingFactor());

    // Mark as up to date (so as to avoid unnecessary repeat calculations).
    scaleChanged = false;
  }

}
