package com.google.android.libraries.aplos.chart.common.axis;

/**
 * The side of the chart an axis is drawn along.
 */
public enum Orientation {
  TOP,
  BOTTOM,
  LEFT,
  RIGHT
}
