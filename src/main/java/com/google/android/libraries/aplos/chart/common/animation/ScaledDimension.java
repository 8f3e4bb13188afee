package com.google.android.libraries.aplos.chart.common.animation;

import java.util.List;

/**
 * One dimension of a series' state: its values and the pixels they map to. Only the first
 * {@code sizeUsed} entries are valid; the arrays may be longer.
 *
 * @param <D> the value type
 */
public class ScaledDimension<D> {
  public final List<D> domainValues;
  public final float[] pixelValues;
  public final int sizeUsed;

  public ScaledDimension(List<D> domainValues, float[] pixelValues, int sizeUsed) {
    this.domainValues = domainValues;
    this.pixelValues = pixelValues;
    this.sizeUsed = sizeUsed;
  }
}
