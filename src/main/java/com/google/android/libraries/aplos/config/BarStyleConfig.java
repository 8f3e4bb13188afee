package com.google.android.libraries.aplos.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Config object used to represent BarRenderStyle styled objects.
 */
class BarStyleConfig {
  private static final String COLOR_KEY = "color";

  Integer color;

  BarStyleConfig(JSONObject style) throws JSONException {
    color = ConfigUtils.getColor(style, COLOR_KEY);
  }

  Integer getColor() {
    return color;
  }
}
