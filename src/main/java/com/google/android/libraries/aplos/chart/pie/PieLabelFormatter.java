package com.google.android.libraries.aplos.chart.pie;

/**
 * Formats the label of a pie slice.
 *
 * @param <D> The domain value type.
 */
public interface PieLabelFormatter<D> {

  /**
   * Returns the label for the slice of {@code domainValue}; {@code percentOfWhole} is the slice's
   * share of the whole pie as a fraction (0.25 for a quarter).
   */
  String formatLabel(D domainValue, Double measureValue, float percentOfWhole);
}
