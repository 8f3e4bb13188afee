package com.google.android.libraries.aplos.chart.common.selection;

import android.graphics.Color;
import android.util.SparseIntArray;

/**
 * Maps some colors of an original color set to an alternate set of colors.
 * All colors not in the original set are multiplied by {@code colorMultiplier}
 * making them brighter (if {@code colorMultiplier > 1f}) or darker.
 */
public final class MappingColorModifier implements ColorModifier {

  public static MappingColorModifier lighteningColorModifier(
      String[] baseColors, String[] lightMappings) {
    // Brightens unmapped channels by about 1.43, e.g. a red of 200 gives 285, clamped to 255.
    return new MappingColorModifier(baseColors, lightMappings, 1f / 0.7f);
  }

  public static MappingColorModifier darkeningColorModifier(
      String[] baseColors, String[] darkMappings) {
    // Darkens unmapped channels by 0.7, e.g. a red of 200 becomes 140.
    return new MappingColorModifier(baseColors, darkMappings, 0.7f);
  }

  private final float colorMultiplier;
  private SparseIntArray colorMap;

  /**
   * Construct the modifier with a mapping from original colors to mapped colors,
   * and a multiplier to use for non-mapped colors.
   */
  public MappingColorModifier(String[] baseColors, String[] alternateColors,
      float colorMultiplier) {
    this.colorMultiplier = colorMultiplier;
    // alternateColors must be at least as long as baseColors; each base color maps to the
    // alternate at the same index, and a repeated base color keeps the last mapping.
    colorMap = new SparseIntArray(baseColors.length);
    for (int i = 0; i < baseColors.length; i++) {
      colorMap.put(
          Color.parseColor(baseColors[i]), Color.parseColor(alternateColors[i]));
    }
  }

  public MappingColorModifier(int[] baseColors, int[] alternateColors,
      float colorMultiplier) {
    this.colorMultiplier = colorMultiplier;
    colorMap = new SparseIntArray(baseColors.length);
    for (int i = 0; i < baseColors.length; i++) {
      colorMap.put(baseColors[i], alternateColors[i]);
    }
  }

  @Override
  public int apply(int color) {
    // A negative index marks a color with no entry in the map.
    int index = colorMap.indexOfKey(color);
    if (index < 0) {
      // Colors without a mapping get multiplied.
      return multiplyColor(color);
    } else {
      return colorMap.valueAt(index);
    }
  }

  private int multiplyColor(int color) {
    // Each channel is scaled and capped at 255, then truncated to int; alpha is kept unchanged.
    int red = (int) Math.min(255, Color.red(color) * colorMultiplier);
    int green = (int) Math.min(255, Color.green(color) * colorMultiplier);
    int blue = (int) Math.min(255, Color.blue(color) * colorMultiplier);
    return Color.argb(Color.alpha(color), red, green, blue);
  }
}
