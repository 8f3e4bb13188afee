/*
 * Reads the area color from the style JSON's "color" entry once, in the constructor, through
 * ConfigUtils, and returns it unchanged from getColor.
 */
package com.google.android.libraries.aplos.config;

import org.json.JSONException;
import org.json.JSONObject;

/** Parses style configuration of area geometries. */
class AreaStyleConfig {
  private static final String COLOR_KEY = "color";

  private final Integer color;

  AreaStyleConfig(JSONObject styleJson) throws JSONException {
    color = ConfigUtils.getColor(styleJson, COLOR_KEY);
  }

  Integer getColor() {
    return color;
  }
}
