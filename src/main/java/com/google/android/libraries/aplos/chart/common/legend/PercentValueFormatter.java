package com.google.android.libraries.aplos.chart.common.legend;

import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.AccessorRole;

/**
 * An implementation of {@link ValueFormatter} that shows the value as a percent of the total value
 * of the data in the series.
 * 
 * @param <T> The type of data being visualized, usually the expected input to one of more accessors.
 * @param <D> Domain type.
 */
public class PercentValueFormatter<T, D> implements ValueFormatter<T, D> {

  @Override
  public String format(Double value, LegendEntry<T, D> legendEntry) {
    // A null value stays null, so the renderer treats this entry as having no value.
    if (value == null) {
      return null;
    }
    Accessor<T, Double> measureAccessor = legendEntry.getSeries().getAccessor(AccessorRole.MEASURE);
    double total = 0;
    int index = 0;
    for (T datum : legendEntry.getSeries().getData()) {
      Double measureValue = measureAccessor.get(datum, index, legendEntry.getSeries());
      // Null measures count as zero toward the total.
      if (measureValue != null) {
        total += measureValue;
      }
      index++;
    }
    // A zero total gives 0% instead of dividing by zero. For example, 25 of a total of 200 is
    // 0.125, which rounds to "13%".
    float percent = (float) (total != 0 ? value / total : 0);
    return Math.round(percent * 100) + "%";
  }
}
