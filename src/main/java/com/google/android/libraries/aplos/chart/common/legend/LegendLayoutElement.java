package com.google.android.libraries.aplos.chart.common.legend;

import android.view.View;

import java.util.List;

/**
 * Represents the top level, fully rendered legend element.
 * 
 * This group contains one or more views necessary to display a legend entry.
 * 
 * @param <T> The type of data being visualized, usually the expected input to one of more accessors.
 * @param <D> Domain type.
 */
public class LegendLayoutElement<T, D> {

  /**
   * The list is stored as given, not copied, so later changes by the caller show through.
   */
  private final List<View> views;
  private final LegendEntry<T, D> legendEntry;

  /**
   * Pairs the views built for one entry with that entry.
   */
  public LegendLayoutElement(List<View> views, LegendEntry<T, D> legendEntry) {
    this.views = views;
    this.legendEntry = legendEntry;
  }

  public List<View> getViews() {
    return views;
  }

  public LegendEntry<T, D> getLegendEntry() {
    return legendEntry;
  }
}
