package com.google.android.libraries.aplos.chart.a11y;

import java.util.List;

/**
 * Part of a chart whose elements can be explored one by one with accessibility services.
 */
public interface Explorable {
  List<Integer> getFocusableElementIds();

  VirtualChartElement findElementById(int id);

  VirtualChartElement findElementByPosition(float x, float y);
}
