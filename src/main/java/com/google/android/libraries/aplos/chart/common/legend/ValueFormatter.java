package com.google.android.libraries.aplos.chart.common.legend;

/**
 * Formats the measure value shown in a legend entry.
 */
public interface ValueFormatter<T, D> {
  CharSequence format(Double value, LegendEntry<T, D> legendEntry);
}
