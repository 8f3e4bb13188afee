package com.google.android.libraries.aplos.chart.pie;

/**
 * Makes the label of a pie slice.
 */
public interface PieLabelFormatter<D> {
  String formatLabel(D domainValue, Double measureValue, float percentOfWhole);
}
