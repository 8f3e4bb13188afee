package com.google.android.libraries.aplos.chart.common.scale;

import android.graphics.Color;

import com.google.android.libraries.aplos.guavalite.Maps;

import java.util.Map;

/**
 * Color scale for charts.
 * It makes sure the same color is always returned for the same value.
 */
public class ColorScale {
  /**
   * Commonly used sets of colors for this scale.
   */
  public static class Colors {
    public static final String[] COLORS_D3_CATEGORY_10 = {
      "#1F77B4", "#FF7F0E", "#2CA02C", "#D62728", "#9467BD",
      "#8C564B", "#E377C2", "#7F7F7F", "#BCBD22", "#17BECF"
    };

    public static final String[] COLORS_D3_CATEGORY_20 = {
      "#1F77B4", "#AEC7E8",
      "#FF7F0E", "#FFBB78",
      "#2CA02C", "#98DF8A",
      "#D62728", "#FF9896",
      "#9467BD", "#C5B0D5",
      "#8C564B", "#C49C94",
      "#E377C2", "#F7B6D2",
      "#7F7F7F", "#C7C7C7",
      "#BCBD22", "#DBDB8D",
      "#17BECF", "#9EDAE5"
    };

    public static final String[] COLORS_D3_CATEGORY_20b = {
      "#393B79", "#5254A3", "#6B6ECF", "#9C9EDE",
      "#637939", "#8CA252", "#B5CF6B", "#CEDB9C",
      "#8C6D31", "#BD9E39", "#E7BA52", "#E7CB94",
      "#843C39", "#AD494A", "#D6616B", "#E7969C",
      "#7B4173", "#A55194", "#CE6DBD", "#DE9ED6"
    };

    public static final String[] COLORS_D3_CATEGORY_20c = {
      "#3182BD", "#6BAED6", "#9ECAE1", "#C6DBEF",
      "#E6550D", "#FD8D3C", "#FDAE6B", "#FDD0A2",
      "#31A354", "#74C476", "#A1D99B", "#C7E9C0",
      "#756BB1", "#9E9AC8", "#BCBDDC", "#DADAEB",
      "#636363", "#969696", "#BDBDBD", "#D9D9D9"
    };

    public static final String[] COLORS_ACUX_FOUR_MAIN = {
      "#4D90FE", "#1BC123", "#FF9915", "#F953BA"
    };

    public static final String[] COLORS_ACUX_FOUR_SECONDARY = {
      "#00DAAE", "#F1CA3A", "#FF1F1F", "#B311FF"
    };

    public static final String[] COLORS_ACUX_EIGHT_MAIN = {
      "#4D90FE", "#1BC123", "#FF9915", "#F953BA",
      "#00DAAE", "#F1CA3A", "#FF1F1F", "#B311FF"
    };

    public static final String[] COLORS_ACUX_EIGHT_SECONDARY = {
      "#8BB7FE", "#6BD770", "#FFBD67", "#FB8FD2",
      "#59E7CA", "#F6DC7F", "#FF6D6D", "#CE64FF"
    };

    public static final String[] COLORS_QUANTUM_MONOTONE_BLUE = {
      "#4285F4", "#5E97F6", "#7BAAF7", "#A1C2FA", "#C6DAFC"
    };

    public static final String[] COLORS_QUANTUM_STANDARD = {
      "#4285F4", "#DB4437", "#F4B400", "#0F9D58", "#AB47BC", "#00ACC1",
      "#FF7043", "#9E9D24", "#5C6BC0", "#F06292", "#00796B", "#C2185B"
    };

    public static final String[] COLORS_QUANTUM_UNFOCUSED = {
      "#C6DAFC", "#F4C7C3", "#FCE8B2", "#B7E1CD", "#E1BEE7", "#B2EBF2",
      "#FFCCBC", "#F0F4C3", "#C5CAE9", "#F8BBD0", "#B2DFDB", "#F48FB1"
    };

    public static final String[] COLORS_QUANTUM_SELECTED = {
      "#2A56C6", "#A52714", "#EE8100", "#0B8043", "#6A1B9A", "#00838F",
      "#E64A19", "#827717", "#3949AB", "#E91E63", "#004D40", "#880E4F"
    };
  }

  /**
   * Index the next new domain value will get. The modulo below keeps it in [0, colorList.length).
   * The list must not be empty: with zero colors, the first new value divides by zero.
   */
  private int lastIndex = 0;
  private final int[] colorList;
  private Map<String, Integer> domainMapping = Maps.newHashMap();

  /**
   * See the enclosed {@link Colors} class for some commonly used color sets.
   */
  public ColorScale(int[] colors) {
    // Cloned so that later writes to the caller's array cannot change the colors this scale hands
    // out.
    colorList = colors.clone();
  }

  /**
   * See the enclosed {@link Colors} class for some commonly used color sets.
   * Uses {@link Color#parseColor(String)}
   * strings for defining the initial color list.
   */
  public ColorScale(String[] colors) {
    colorList = new int[colors.length];
    for (int i = 0; i < colors.length; i++) {
      // Color.parseColor throws IllegalArgumentException for an unknown color string, so one bad
      // entry fails the whole construction.
      colorList[i] = Color.parseColor(colors[i]);
    }
  }

  /**
   * Calculate the output value, a color, for the input value, a string.
   * (Implementation details: it looks up the color given in an array, using
   * a mapping derived from the input domain.)
   */
  public int apply(String domainValue) {
    // See if this string value has been mapped to a color yet.
    Integer previousIndex = domainMapping.get(domainValue);

    // If this is a new string value, just assign it the next color in our list.
    if (previousIndex == null) {
      // A new value takes the current index and keeps it until resetDomain, so repeated calls
      // return the same color.
      previousIndex = lastIndex;
      domainMapping.put(domainValue, previousIndex);
      // Colors wrap once the list is used up. With the four ACUX main colors, the fifth distinct
      // value gets index 0 again and shares the first value's color.
      lastIndex = (lastIndex + 1) % colorList.length;
    }

    return colorList[previousIndex];
  }

  /**
   * Resets the mapping from input domain to colors, so
   * that values are assigned colors in order again, ignoring whatever was
   * used before. Note that this sets the next assigned color to be the first one.
   */
  public void resetDomain() {
    // Both the index and the map are cleared, so the first value after a reset gets colorList[0],
    // as it would on a new scale.
    lastIndex = 0;
    domainMapping.clear();
  }
}
