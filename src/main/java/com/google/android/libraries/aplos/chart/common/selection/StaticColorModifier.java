package com.google.android.libraries.aplos.chart.common.selection;

/**
 * Simple ColorModifier that returns a static color no matter the inputColor.
 */
public final class StaticColorModifier implements ColorModifier {

  private final int staticColor;

  public StaticColorModifier(int staticColor) {
    this.staticColor = staticColor;
  }

  @Override
  public int apply(int color) {
    // The input color is ignored, so every datum this modifier is applied to gets the same color.
    return staticColor;
  }
}
