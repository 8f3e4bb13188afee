package com.google.android.libraries.aplos.chart.pie;

/**
 * A simple implementation of a PieLabelFormatter that will show the domain
 * value followed by the percentage.
 */
public class SimplePieLabelFormatter<D> implements PieLabelFormatter<D> {

  @Override
  public String formatLabel(D domainValue, Double measureValue, float percentOfWhole) {
    // percentOfWhole is a fraction, so 0.256 shows as 26%. A null domainValue throws.
    return String.format("%s (%.0f%%)", domainValue.toString(), 100 * percentOfWhole);
  }
}
