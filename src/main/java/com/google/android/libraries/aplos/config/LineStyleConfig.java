/*
 * Holds the optional width, color and dash pattern for a line, each read through ConfigUtils, so a
 * missing key yields null.
 */
package com.google.android.libraries.aplos.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Line style configuration.
 *
 */
class LineStyleConfig {
  private static final String WIDTH_KEY = "width";

  private static final String COLOR_KEY = "color";

  private static final String DASH_PATTERN_KEY = "dashPattern";

  private final Integer width;

  private final Integer color;

  private final String dashPattern;

  LineStyleConfig(JSONObject styleConfig) throws JSONException {
    width = ConfigUtils.getInt(styleConfig, WIDTH_KEY);
    // The color must use the single-argb object format. Otherwise IllegalArgumentException aborts
    // construction of the whole line style.
    color = ConfigUtils.getColor(styleConfig, COLOR_KEY);
    dashPattern = ConfigUtils.getString(styleConfig, DASH_PATTERN_KEY);
  }

  /** Get line width. */
  Integer getWidth() {
    return width;
  }

  /** Get line color. */
  Integer getColor() {
    return color;
  }

  /** Get line dash pattern. */
  String getDashPattern() {
    return dashPattern;
  }

}
