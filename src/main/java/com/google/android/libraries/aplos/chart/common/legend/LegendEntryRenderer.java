package com.google.android.libraries.aplos.chart.common.legend;

import android.content.Context;

import java.util.List;

/**
 * Turns legend entries into the views that show them.
 */
public interface LegendEntryRenderer<T, D> {
  List<LegendLayoutElement<T, D>> renderEntries(Context context,
      List<LegendEntry<T, D>> legendEntries);
}
