package com.google.android.libraries.aplos.chart.common;

import com.google.android.libraries.aplos.guavalite.Preconditions;

/**
 * {@link ChartMargin} that specifies a fixed amount of margin on an axis.
 */
public final class PixelChartMargin implements ChartMargin {
  private final int margin;

  public PixelChartMargin(int margin) {
    Preconditions.checkArgument(margin >= 0, "Margins can not be negative");

    this.margin = margin;
  }

  @Override
  public int getMarginPx(int whole) {
    // The margin never exceeds the space available: 50px on a whole of 30 returns 30.
    return Math.min(margin, whole);
  }
}
