package com.google.android.libraries.aplos.chart.bar;

/**
 * Gives the corner radius of a bar from its width.
 */
public interface CornerRadiusCalculator {

  /** Returns the corner radius in pixels for a bar {@code barWidth} pixels wide. */
  float getRadius(float barWidth);
}
