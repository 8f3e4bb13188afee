package com.google.android.libraries.aplos.chart.util;

import android.graphics.Color;

/**
 * Utility class for doing colour-value manipulations.
 */
public class ColorUtils {

  /**
   * Channel masks keep each channel in its packed position, so red, green and blue are
   * interpolated without shifting.
   */
  private static final int R_MASK = 0x00FF << 16;
  private static final int G_MASK = 0x00FF << 8;
  private static final int B_MASK = 0x00FF;
  private static final int A_MASK = 0xFF << 24;

  /**
   * Given two rgb colors, and a value between [0,1], interpolate between those colors in fair-ish
   * way.
   *
   * @param lowRgb The lowRgb bound of the colors to interpolate between. Expressed as android's <code>
   * Color</code> values of 0xAARRGGBB.
   * @param highRgb The upper bound of the colors to interpolate between.
   * @param factor A value that specifies how much in between the two colors a result is. [0 gives
   * lowRgb, 1 gives highRgb, and a value somewhere in between is some weighted amount of both].
   * @return A value from {@link Color} that is the interpolation between the two values.
   */
  public static int interpolateRGB(int lowRgb, int highRgb, float factor) {
    // Example at factor 0.5 with red 0x10 and 0x30: 0x100000 + 0x200000 * 0.5 = 0x200000, which
    // masks back to red 0x20. Fractional bits fall below the mask and are dropped.
    int r1 = lowRgb & R_MASK;
    int g1 = lowRgb & G_MASK;
    int b1 = lowRgb & B_MASK;
    // Alpha is shifted down first because in place it occupies the sign bit; the & 0xFF removes
    // the sign extension from the shift.
    int a1 = (lowRgb >> 24) & 0xFF;
    int r2 = highRgb & R_MASK;
    int g2 = highRgb & G_MASK;
    int b2 = highRgb & B_MASK;
    int a2 = (highRgb >> 24) & 0xFF;
    int r = (int) (r1 + (r2 - r1) * factor) & R_MASK;
    int g = (int) (g1 + (g2 - g1) * factor) & G_MASK;
    int b = (int) (b1 + (b2 - b1) * factor) & B_MASK;
    // Alpha is shifted back into the top byte only after it has been interpolated as 0..255.
    int a = ((int) (a1 + (a2 - a1) * factor) << 24) & A_MASK;

    return r | g | b | a;
  }

  /**
   * Return a RGB color value that has the given alpha value (0 to 255) which includes the RGB
   * specification of the RGB color value passed in.
   *
   * @param rgb The rgb component to be transferred into the return value.
   * @param alpha The alpha component to be transferred into the return value. alpha specified in
   * [0, 255]
   * @return A color int with the give alpha and rgb components.
   */
  public static int rgbWithAlpha(int rgb, int alpha) {
    // Only the RGB channels of rgb are kept; its own alpha is replaced by the given alpha.
    return Color.argb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
  }
}
