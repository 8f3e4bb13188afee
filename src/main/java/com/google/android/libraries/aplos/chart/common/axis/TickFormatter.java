package com.google.android.libraries.aplos.chart.common.axis;

import java.util.List;

/**
 * Turns tick values into their labels.
 */
public interface TickFormatter<D> {
  /** Returns one label per value, in the same order. */
  List<String> format(List<D> tickValues);
}
