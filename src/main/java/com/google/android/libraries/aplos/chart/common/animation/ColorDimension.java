package com.google.android.libraries.aplos.chart.common.animation;

/**
 * The colors of a series' data; only the first {@code sizeUsed} entries are valid.
 */
public class ColorDimension {
  public final int[] colorValues;
  public final int sizeUsed;

  public ColorDimension(int[] colorValues, int sizeUsed) {
    this.colorValues = colorValues;
    this.sizeUsed = sizeUsed;
  }
}
