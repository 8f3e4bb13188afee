package com.google.android.libraries.aplos.chart.common.scale;

/**
 * A scale over categories, placed one step apart in the order they were added.
 */
public interface OrdinalScale<D> extends MutableScale<D> {
  OrdinalExtents<D> getDomain();

  /**
   * Zooms so that {@code viewportDataSize} categories fill the range, starting at
   * {@code startingDomain}.
   */
  void setViewport(int viewportDataSize, D startingDomain);

  int getViewportDataSize();

  D getViewportStartingDomain();
}
