package com.google.android.libraries.aplos.chart.common.axis;

/**
 * Thin interface to measure text. This is used by various axis
 * related values, since axis need to be able to measure text.
 */
public interface TextMeasurer {

  /**
   * Returns the width of the provided label.
   */
  int getTextWidth(String dataString);

}
