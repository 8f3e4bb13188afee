/*
 * Lets a View take part in chart descriptions: its text is its content description, and its spoken
 * order comes from the accessibility index in ChartLayoutParams, or 0 otherwise.
 */
package com.google.android.libraries.aplos.chart.a11y;

import android.view.View;

import com.google.android.libraries.aplos.chart.common.ChartLayoutParams;

/**
 * Describable wrapper for views.
 */
public class ViewDescriber implements Describable {
  private final View view;

  /**
   * @param view The view to use as a describable.
   */
  public ViewDescriber(View view) {
    this.view = view;
  }

  @Override
  public int getOrder() {
    if (view.getLayoutParams() instanceof ChartLayoutParams) {
      return ((ChartLayoutParams) view.getLayoutParams()).getAccessibilityIndex();
    } else {
      return 0;
    }
  }

  @Override
  public String getDescription() {
    CharSequence description = view.getContentDescription();
    // A null result makes A11yUtil.concatenateDescribables skip this view.
    return description == null ? null : description.toString();
  }

}
