package com.google.android.libraries.aplos.chart.common.axis;

import com.google.android.libraries.aplos.guavalite.Lists;

import java.util.List;

/**
 * Formats ticks for categorical axis by returning the string value of the domain.
 *
 * @param <D> The domain type.
 */
public class OrdinalTickFormatter<D> implements TickFormatter<D> {
  public OrdinalTickFormatter() {}

  @Override
  public List<String> format(List<D> ticks) {
    List<String> renderedTicks = Lists.newArrayListWithCapacity(ticks.size());
    for (D tick : ticks) {
      // Labels are the domain values' toString(), so a null domain value throws
      // NullPointerException.
      renderedTicks.add(tick.toString());
    }
    return renderedTicks;
  }
}
