package com.google.android.libraries.aplos.chart.common;

import com.google.android.libraries.aplos.guavalite.Preconditions;

/**
 * A type of Margin calculation that returns a pixel number based off a percentage of the whole. For
 * example, if the viewSpace is 500, and margin percentage is set to 0.2, then this margin will
 * return 100px.
 */
public final class PercentChartMargin implements ChartMargin {
  private final float marginPercentage;

  public PercentChartMargin(float marginPercentage) {
    Preconditions.checkArgument(marginPercentage >= 0.0f && marginPercentage <= 1.0f,
        "Margin percentage must be between 0.0 and 1.0");
    this.marginPercentage = marginPercentage;
  }

  @Override
  public int getMarginPx(int whole) {
    // The cast truncates: 0.25 of 7 is 1.75, which gives 1. For a non-negative whole the result
    // stays between 0 and whole.
    return (int) (whole * marginPercentage);
  }
}
