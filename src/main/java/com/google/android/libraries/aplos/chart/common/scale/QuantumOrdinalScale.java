/*
 * Computes, for an ordinal scale of evenly spaced buckets, the pixel step between neighbouring
 * domain values, the band width inside each step and the shift that places the band. It then
 * passes all three to the parent's cached fields.
 */
package com.google.android.libraries.aplos.chart.common.scale;

/**
 * OrdinalScale implementation which treats ordinal values as a series of
 * quantized buckets.
 * 
 * @param <D> Domain value object stored inside the range values.
 */
public class QuantumOrdinalScale<D> extends SimpleOrdinalScale<D> {

  public QuantumOrdinalScale() {
    super();
  }

  protected QuantumOrdinalScale(QuantumOrdinalScale<D> other) {
    super(other);
  }

  @Override
  protected void updateScale() {
    OrdinalExtents<D> domain = getDomain();
    float viewportScale = getViewportScalingFactor();
    float rangeDiff = getRangeWidth();

    float domainDiff = 0;
    float rangeBandPixels = 0;

    switch (getRangeBandConfig().getBandType()) {
      case STYLE_ASSIGNED_PERCENT_OF_STEP:
      case FIXED_PERCENT_OF_STEP:
        // The step size is derived from the range width, leaving room for the band at the edges.
        float percent = (float) getRangeBandConfig().getSize();
        // With several values, the steps plus one band fill the scaled range exactly. For example,
        // a range of 300, viewport scale 1, 4 values and percent 0.5 give a step of 300 / 3.5 ≈
        // 85.7 and a band of ≈ 42.9, and 3 × 85.7 + 42.9 ≈ 300.
        domainDiff = domain.size() > 1 ? viewportScale * rangeDiff
            / ((float) domain.size() - (1 - percent))
            : viewportScale * rangeDiff;
        rangeBandPixels = domainDiff * percent;
        break;

      case FIXED_PIXEL_SPACE_FROM_STEP:
        float desiredPxStepGap = (float) getRangeBandConfig().getSize();
        // The gap is added once because n bands need only n−1 gaps. For example, 300 px, 4 values
        // and a 10 px gap give a step of 77.5 and a band of 67.5, and 3 × 77.5 + 67.5 = 300.
        domainDiff = domain.size() > 1
            ? (viewportScale * rangeDiff + desiredPxStepGap) / domain.size()
            : viewportScale * rangeDiff;
        rangeBandPixels = domainDiff - desiredPxStepGap;
        break;
      case FIXED_PIXEL:
        float pixelRangeBandSize = (float) getRangeBandConfig().getSize();
        rangeBandPixels = pixelRangeBandSize;
        domainDiff = domain.size() > 1
            ? (rangeDiff - pixelRangeBandSize) * viewportScale / (domain.size() - 1)
            : viewportScale * rangeDiff;
        break;

      // These band types have no ordinal meaning here, so they are rejected.
      case NONE:
      case FIXED_DOMAIN:
        throw new IllegalStateException("Bad rangeBandConfig type");
    }

    // With several values the shift is half the band; a single value is shifted by half of the
    // whole scaled range, which centres it.
    float rangeBandShift = domain.size() > 1 ? rangeBandPixels * 0.5f : domainDiff * 0.5f;

    updateCachedFields(domainDiff, rangeBandPixels, rangeBandShift);
  }

  @Override
  public QuantumOrdinalScale<D> copy() {
    return new QuantumOrdinalScale<D>(this);
  }
}
