/*
 * Parses a line series style object into up to three sub-configurations: line, point and area.
 * Each is built from the first element of its JSON array. A missing key or an empty array leaves
 * that field null, and getJSONArray throws if the value is not an array.
 */
package com.google.android.libraries.aplos.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Line series style configuration.
 *
 */
class LineSeriesStyleConfig {

  private static final String LINE_STYLE_KEY = "lineStyle";

  private static final String POINT_STYLE_KEY = "pointStyle";

  private static final String AREA_STYLE_KEY = "areaStyle";

  private LineStyleConfig lineStyleConfig;

  private PointStyleConfig pointStyleConfig;

  private AreaStyleConfig areaStyleConfig;

  LineSeriesStyleConfig(JSONObject stylesConfig)
      throws JSONException {
    if (stylesConfig.has(LINE_STYLE_KEY)) {
      // Only element 0 is used, and any further entries are ignored. The length check keeps an
      // empty array from throwing in getJSONObject(0).
      if (stylesConfig.getJSONArray(LINE_STYLE_KEY).length() > 0) {
        lineStyleConfig = new LineStyleConfig(stylesConfig.getJSONArray(LINE_STYLE_KEY)
            .getJSONObject(0));
      }
    }
    // Same rule as the line style, with the presence check and the non-empty check joined in one
    // condition.
    if (stylesConfig.has(POINT_STYLE_KEY)
        && stylesConfig.getJSONArray(POINT_STYLE_KEY).length() > 0) {
      pointStyleConfig = new PointStyleConfig(stylesConfig.getJSONArray(POINT_STYLE_KEY)
          .getJSONObject(0));
    }
    if (stylesConfig.has(AREA_STYLE_KEY)
        && stylesConfig.getJSONArray(AREA_STYLE_KEY).length() > 0) {
      areaStyleConfig =
          new AreaStyleConfig(stylesConfig.getJSONArray(AREA_STYLE_KEY).getJSONObject(0));
    }
  }

  /** Get line style configuration. */
  LineStyleConfig getLineStyleConfig() {
    return lineStyleConfig;
  }

  /** Get point style configuration. */
  PointStyleConfig getPointStyleConfig() {
    return pointStyleConfig;
  }

  /** Get area style configuration. */
  AreaStyleConfig getAreaStyleConfig() {
    return areaStyleConfig;
  }

}
