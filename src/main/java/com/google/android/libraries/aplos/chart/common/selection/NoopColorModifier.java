/*
 * Returns every color unchanged, where a ColorModifier is needed but no recoloring.
 */
package com.google.android.libraries.aplos.chart.common.selection;

/**
 * Doesn't do anything.
 */
public final class NoopColorModifier implements ColorModifier {
  @Override
  public int apply(int color) {
    return color;
  }
}
