package com.google.android.libraries.aplos.chart.common.axis;

import com.google.android.libraries.aplos.guavalite.Lists;

import java.util.List;

/**
 * A tick formatter for {@link Number} objects, where the values are formatted as engineering
 * labels.
 */
public class EngineeringNumericTickFormatter<D extends Number> implements TickFormatter<D> {
  private final boolean omitZeroFirstTick;

  public EngineeringNumericTickFormatter() {
    this(true);
  }

  public EngineeringNumericTickFormatter(boolean ommitZeroFirstTick) {
    this.omitZeroFirstTick = ommitZeroFirstTick;
  }

  @Override
  public List<String> format(List<D> tickValues) {
    // One fractional value switches every label off the whole-number style, so all labels share
    // one style. An empty list yields empty labels.
    boolean allWholeNumbers = true;
    for (D tickValue : tickValues) {
      double value = tickValue.doubleValue();
      double wholePart = Math.floor(value);
      if (wholePart != value) {
        allWholeNumbers = false;
        break;
      }
    }
    List<String> tickLabels = Lists.newArrayListWithCapacity(tickValues.size());
    for (D tickValue : tickValues) {
      tickLabels.add(TickFormatters.getEngineeringLabelForTick(tickValue, allWholeNumbers));
    }
    // Save space by omitting the label for the zeroth tick.
    if (omitZeroFirstTick
        && tickValues.size() > 1
        && tickValues.get(0).doubleValue() == 0.0) {
      // This needs more than one tick, so a lone zero tick keeps its label.
      tickLabels.set(0, "");
    }

    return tickLabels;
  }
}
