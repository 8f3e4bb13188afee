package com.google.android.libraries.aplos.chart.a11y;

import java.util.Comparator;

/**
 * An interface implemented by chart components that have descriptions of themselves.
 */
public interface Describable {

  /**
   * Lower values are spoken first, so the chart type (10) comes before the series list (100).
   */
  public static int CHART_TYPE_ORDER = 10;
  public static int SERIES_LIST_DESCRIPTION_ORDER = 100;


  /**
   * This method will be called when a chart is traversed for accessibility purposes. The order
   * value returned is used to determine the order the description is spoken in (smaller numbers
   * spoken first).
   */
  public int getOrder();

  /**
   * Returns the description of the chart component.
   */
  public String getDescription();

  public static class DescribableComparator implements Comparator<Describable> {
    private static final DescribableComparator INSTANCE = new DescribableComparator();

    private DescribableComparator() {
      // Do nothing.
    }

    public static DescribableComparator getInstance() {
      return INSTANCE;
    }

    @Override
    public int compare(Describable arg0, Describable arg1) {
      // Sorts ascending by order. Equal orders compare as 0, so their relative order is left to
      // the sort being used.
      return arg0.getOrder() - arg1.getOrder();
    }
  }
}
