package com.google.android.libraries.aplos.chart.common.scale;

import com.google.android.libraries.aplos.guavalite.Preconditions;

/**
 * Ordinal scale that gives each category an equal step of the range. The band of each category
 * is sized by the {@link RangeBandConfig} and centred in its step; {@link #apply} returns the
 * band's centre.
 *
 * <p>Subclasses change the layout by overriding {@link #updateScale()}, which must end by calling
 * {@link #updateCachedFields(float, float, float)}.
 *
 * @param <D> the category type
 */
public class SimpleOrdinalScale<D> implements OrdinalScale<D> {
  private OrdinalExtents<D> domain = new OrdinalExtents<D>();
  private Extents<Integer> range;
  private RangeBandConfig rangeBandConfig = RangeBandConfig.none();
  private StepSizeConfig stepSizeConfig = StepSizeConfig.auto();

  private float viewportScalingFactor = 1f;
  private float viewportTranslatePx = 0f;
  // A viewport set by category count; 0 means none.
  private int viewportDataSize = 0;
  private D viewportStartingDomain;

  // Cached layout, recomputed lazily after any change.
  private boolean scaleChanged = true;
  private float stepSizePx;
  private float rangeBandPx;
  private float rangeBandShiftPx;

  public SimpleOrdinalScale() {}

  protected SimpleOrdinalScale(SimpleOrdinalScale<D> other) {
    domain = other.domain.copy();
    range = other.range;
    rangeBandConfig = other.rangeBandConfig;
    stepSizeConfig = other.stepSizeConfig;
    viewportScalingFactor = other.viewportScalingFactor;
    viewportTranslatePx = other.viewportTranslatePx;
    viewportDataSize = other.viewportDataSize;
    viewportStartingDomain = other.viewportStartingDomain;
    scaleChanged = true;
  }

  /**
   * Computes the step, band and band shift from the domain size, range width, viewport zoom and
   * range band config.
   */
  protected void updateScale() {
    int size = domain.size();
    float width = viewportScalingFactor * getRangeWidth();
    float step = size > 0 ? width / size : width;
    float band;
    switch (rangeBandConfig.getBandType()) {
      case FIXED_PERCENT_OF_STEP:
      case STYLE_ASSIGNED_PERCENT_OF_STEP:
        band = (float) (step * rangeBandConfig.getSize());
        break;
      case FIXED_PIXEL:
        band = (float) rangeBandConfig.getSize();
        break;
      case FIXED_PIXEL_SPACE_FROM_STEP:
        band = Math.max(0f, step - (float) rangeBandConfig.getSize());
        break;
      default:
        band = 0f;
        break;
    }
    updateCachedFields(step, band, step * 0.5f);
  }

  /**
   * Stores the layout computed by {@link #updateScale()}.
   *
   * @param stepSizePx the distance between neighbouring categories
   * @param rangeBandPx the width of each category's band
   * @param rangeBandShiftPx the distance from the start of a step to its band's centre
   */
  protected void updateCachedFields(float stepSizePx, float rangeBandPx, float rangeBandShiftPx) {
    this.stepSizePx = stepSizePx;
    this.rangeBandPx = rangeBandPx;
    this.rangeBandShiftPx = rangeBandShiftPx;
  }

  private void ensureUpdated() {
    if (!scaleChanged) {
      return;
    }
    Preconditions.checkNotNull(range, "Must set range before using the scale");
    scaleChanged = false;
    if (viewportDataSize > 0 && domain.size() > 0) {
      viewportScalingFactor = Math.max(1f, domain.size() / (float) viewportDataSize);
    }
    updateScale();
    if (viewportDataSize > 0) {
      Integer startIndex =
          viewportStartingDomain == null ? null : domain.getIndexForDomain(viewportStartingDomain);
      viewportTranslatePx = startIndex == null ? 0f : -startIndex * stepSizePx * direction();
    }
  }

  // +1 when the range runs from low to high pixels, -1 when it is reversed (vertical axes).
  private int direction() {
    return range.getEnd() >= range.getStart() ? 1 : -1;
  }

  @Override
  public OrdinalExtents<D> getDomain() {
    return domain;
  }

  @Override
  public void setViewport(int viewportDataSize, D startingDomain) {
    this.viewportDataSize = viewportDataSize;
    this.viewportStartingDomain = startingDomain;
    scaleChanged = true;
  }

  @Override
  public int getViewportDataSize() {
    return viewportDataSize;
  }

  @Override
  public D getViewportStartingDomain() {
    return viewportStartingDomain;
  }

  @Override
  public void addDomainValue(D domainValue) {
    domain.addDomain(domainValue);
    scaleChanged = true;
  }

  @Override
  public void extendDomain(D domainValue) {
    addDomainValue(domainValue);
  }

  @Override
  public void resetDomain() {
    domain.clear();
    scaleChanged = true;
  }

  @Override
  public void setRange(Extents<Integer> range) {
    this.range = Preconditions.checkNotNull(range, "Attempt to set a null range.");
    scaleChanged = true;
  }

  @Override
  public Extents<Integer> getRange() {
    return range;
  }

  @Override
  public int getRangeStart() {
    return range.getStart();
  }

  @Override
  public int getRangeEnd() {
    return range.getEnd();
  }

  @Override
  public int getRangeWidth() {
    return range == null ? 0 : Math.abs(range.getEnd() - range.getStart());
  }

  @Override
  public void setRangeBandConfig(RangeBandConfig rangeBandConfig) {
    this.rangeBandConfig = Preconditions.checkNotNull(rangeBandConfig, "rangeBandConfig");
    scaleChanged = true;
  }

  @Override
  public RangeBandConfig getRangeBandConfig() {
    return rangeBandConfig;
  }

  @Override
  public void setStepSizeConfig(StepSizeConfig stepSizeConfig) {
    this.stepSizeConfig = Preconditions.checkNotNull(stepSizeConfig, "stepSizeConfig");
  }

  @Override
  public void setViewportConfig(float scalingFactor, float translatePx) {
    viewportScalingFactor = scalingFactor;
    viewportTranslatePx = translatePx;
    viewportDataSize = 0;
    scaleChanged = true;
  }

  @Override
  public float getViewportScalingFactor() {
    if (range != null) {
      ensureUpdated();
    }
    return viewportScalingFactor;
  }

  @Override
  public float getViewportTranslatePx() {
    ensureUpdated();
    return viewportTranslatePx;
  }

  @Override
  public float getRangeBand() {
    ensureUpdated();
    return rangeBandPx;
  }

  @Override
  public boolean canTranslateDomainValue(D domainValue) {
    return domain.getIndexForDomain(domainValue) != null;
  }

  @Override
  public boolean isRangeValueWithinViewport(int viewVal) {
    int low = Math.min(range.getStart(), range.getEnd());
    int high = Math.max(range.getStart(), range.getEnd());
    return viewVal >= low && viewVal <= high;
  }

  @Override
  public int compareDomainValueToViewport(D domainValue) {
    Integer index = domain.getIndexForDomain(domainValue);
    if (index == null) {
      return -1;
    }
    int px = Math.round(apply(domainValue));
    if (isRangeValueWithinViewport(px)) {
      return 0;
    }
    // Before the start of the range (in the range's own direction) is left of the viewport.
    return (px - range.getStart()) * direction() < 0 ? -1 : 1;
  }

  /**
   * Returns the pixel of the centre of the category's band, or NaN for a category not in the
   * domain.
   */
  @Override
  public float apply(D domainValue) {
    ensureUpdated();
    Integer index = domain.getIndexForDomain(domainValue);
    if (index == null) {
      return Float.NaN;
    }
    return range.getStart()
        + direction() * (viewportTranslatePx * direction() + index * stepSizePx + rangeBandShiftPx);
  }

  /** Categories have no offsets, so this places the leading value. */
  @Override
  public float apply(D domainLeadingValue, D domainTrailingValue) {
    return apply(domainLeadingValue);
  }

  @Override
  public SimpleOrdinalScale<D> copy() {
    return new SimpleOrdinalScale<D>(this);
  }
}
