package com.google.android.libraries.aplos.chart.common.legend;

import android.view.View;

import java.util.List;

/**
 * Arranges the views of the legend entries in a container.
 */
public interface LegendLayoutProvider<T, D> {
  /** Creates the container the entries are laid out in. */
  View createContainer();

  /** Places the entries in the container last created. */
  void layoutLegendEntries(List<LegendLayoutElement<T, D>> legendEntries);
}
