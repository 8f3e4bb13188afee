/*
 * Reads an optional arc ratio for a pie series and an optional color taken from the first pieStyle
 * entry. A missing key or an empty pieStyle array leaves the matching value null.
 */
package com.google.android.libraries.aplos.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pie series style configuration.
 *
 */
class PieSeriesStyleConfig {
  private static final String ARC_RATIO_KEY = "arcRatio";

  private static final String PIE_STYLE_KEY = "pieStyle";

  private static final String COLOR_KEY = "color";

  /**
   * Pie style configuration.
   *
   */
  static class PieStyleConfig {
    private Integer color;

    PieStyleConfig(JSONObject pieStyleConfig) throws JSONException {
      // A color key that is absent gives null. A malformed color object throws
      // IllegalArgumentException.
      color = ConfigUtils.getColor(pieStyleConfig, COLOR_KEY);
    }

    /** Get arc color. */
    Integer getColor() {
      return color;
    }
  }

  private Float arcRatio;

  private PieStyleConfig pieStyleConfig;

  PieSeriesStyleConfig(JSONObject pieConfig) throws JSONException {
    // The float is narrowed from the JSON double, and the value is null when arcRatio is absent.
    arcRatio = ConfigUtils.getFloat(pieConfig, ARC_RATIO_KEY);
    if (pieConfig.has(PIE_STYLE_KEY)) {
      // The emptiness check avoids getJSONObject(0) throwing, and only the first element is used.
      if (pieConfig.getJSONArray(PIE_STYLE_KEY).length() > 0) {
        pieStyleConfig = new PieStyleConfig(pieConfig.getJSONArray(PIE_STYLE_KEY)
            .getJSONObject(0));
      }
    }
  }

  /** Get arc ratio. */
  Float getArcRatio() {
    return arcRatio;
  }

  /** Get pie style configuration. */
  PieStyleConfig getPieStyleConfig() {
    return pieStyleConfig;
  }

}
