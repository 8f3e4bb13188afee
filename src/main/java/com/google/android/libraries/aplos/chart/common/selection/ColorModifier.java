package com.google.android.libraries.aplos.chart.common.selection;

/**
 * Changes a color, e.g. to fade series that are not selected.
 */
public interface ColorModifier {
  int apply(int color);
}
