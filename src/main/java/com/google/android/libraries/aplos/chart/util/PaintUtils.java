package com.google.android.libraries.aplos.chart.util;

import android.graphics.DashPathEffect;

import com.google.android.libraries.aplos.guavalite.Preconditions;

/**
 * Provides utilities to help with Paint settings.
 */
public final class PaintUtils {

  /**
   * Create dash mapping for use in Paints from a String e.g., give it something like 1,5,3,7 and
   * you'll get back a mapping that switches between 1 on, 5 off, 3 on, 7 off. Commas separate each
   * value.
   *
   * @param dashPattern String comma-delimited pattern
   * @return Dash mapping
   */
  public static DashPathEffect createDashPathEffect(String dashPattern) {
    Preconditions.checkNotNull(dashPattern, "Dash pattern cannot be null");
    String[] intervalStrings = dashPattern.split(",");
    // DashPathEffect takes on/off pairs, so the count must be even. String.split drops trailing
    // empty parts, so "1,5," counts as two intervals.
    Preconditions.checkArgument(intervalStrings.length % 2 == 0,
        "Dash pattern %s does not have an even number of intervals: %s",
        dashPattern,
        intervalStrings.length);
    float[] intervals = new float[intervalStrings.length];
    try {
      for (int i = 0; i < intervalStrings.length; i++) {
        intervals[i] = Float.parseFloat(intervalStrings[i]);
      }
    } catch (NumberFormatException e) {
      // Rethrown with the whole pattern in the message instead of just the bad part.
      throw new IllegalArgumentException("Dash pattern should have numeric intervals: "
          + dashPattern);
    }
    // Phase 0 starts the line with the first "on" interval.
    return new DashPathEffect(intervals, 0);
  }
}
