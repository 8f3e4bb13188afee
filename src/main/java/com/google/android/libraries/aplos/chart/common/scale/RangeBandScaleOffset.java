package com.google.android.libraries.aplos.chart.common.scale;

import com.google.android.libraries.aplos.guavalite.Preconditions;

/**
 * Specifies a translate offset as a percentage of the range band size away
 * from the scaled position and a reference point for relative scale offsets.
 * <p>
 * The intent is to ensure visualizations like bar or step charts can specify
 * some meaningful relationship to the period between scale points.
 */
public final class RangeBandScaleOffset {
  /**
   * Offsets are relative to the position returned by apply; -0.5 reaches the band start when that
   * position is the band centre.
   */
  public static final RangeBandScaleOffset startOfRangeBand = new RangeBandScaleOffset(-0.5f);
  public static final RangeBandScaleOffset centerOfRangeBand = new RangeBandScaleOffset(0);
  public static final RangeBandScaleOffset endOfRangeBand = new RangeBandScaleOffset(0.5f);

  private final float rangeBandOffsetPercent;

  public RangeBandScaleOffset(float rangeBandOffsetPercent) {
    // Allows shifting by up to one full band width in either direction.
    Preconditions.checkArgument(-1f <= rangeBandOffsetPercent && rangeBandOffsetPercent <= 1f,
        "rangeBandConfigPercent needs to be between -1 and 1");
    this.rangeBandOffsetPercent = rangeBandOffsetPercent;
  }

  /**
   * Get the offset scaled position given a scale and a domain value.
   */
  public <D> float getOffsetPosition(Scale<D> scale, D domainValue) {
    float originalPosition = scale.apply(domainValue);
    // Example: band 40, percent -0.5 and position 100 give 100 - 20 = 80.
    float offset = scale.getRangeBand() * rangeBandOffsetPercent;
    return originalPosition + offset;
  }
}
