package com.google.android.libraries.aplos.chart.a11y;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

/**
 * A focusable, spoken piece of a chart that has no view of its own. DomainExplorer creates one per
 * domain value.
 */
public interface VirtualChartElement {

  /**
   * Returns the element description. This is the text that will be spoken by TalkBack.
   */
  @ResultIgnorabilityUnspecified
  String getElementDescription();

  /**
   * Returns the element ID. This ID should be consistent as the user traverses baseChart elements.
   */
  int getElementId();

  /**
   * Returns the distance between this selection element and the touch point. For example, if this
   * element is selected at coordinate (10, 0), and the user touched at coordinate (50, 0), then
   * this method should return 40.
   */
  float getDistanceFromTouch();
}
