/*
 * Turns each Double tick value into a label with the NumberFormat given at construction, returning
 * the labels in the same order as the values; an empty value list yields an empty label list.
 */
package com.google.android.libraries.aplos.chart.common.axis;

import com.google.android.libraries.aplos.guavalite.Lists;

import java.text.NumberFormat;
import java.util.List;

public class NumericTickFormatter implements TickFormatter<Double> {

  private NumberFormat numberFormat;

  public NumericTickFormatter(NumberFormat numberFormat) {
    this.numberFormat = numberFormat;
  }

  @Override
  public List<String> format(List<Double> tickValues) {
    List<String> tickLabels = Lists.newArrayListWithCapacity(tickValues.size());
    for (Double tickValue : tickValues) {
      tickLabels.add(numberFormat.format(tickValue));
    }
    return tickLabels;
  }
}
