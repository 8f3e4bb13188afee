package com.google.android.libraries.aplos.chart.bar;

/**
 * Chooses the corner radius of a bar from its width.
 */
public interface CornerRadiusCalculator {
  float getRadius(float barWidth);
}
