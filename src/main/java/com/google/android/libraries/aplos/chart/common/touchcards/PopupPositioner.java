package com.google.android.libraries.aplos.chart.common.touchcards;

/** Places a {@link TouchCard} so it points at a location of the chart. */
public interface PopupPositioner {
  /**
   * Shows the card pointing at the given location, in pixels from the top-left corner of the
   * card's anchor view.
   */
  void position(TouchCard touchCard, float xPixels, float yPixels);
}
