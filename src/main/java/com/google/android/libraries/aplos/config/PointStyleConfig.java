/*
 * Holds the optional color, type string and radius for points. Each absent key yields null.
 */
package com.google.android.libraries.aplos.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Point style configuration.
 *
 */
class PointStyleConfig {
  private static final String COLOR_KEY = "color";

  private static final String TYPE_KEY = "type";

  private static final String RADIUS_KEY = "radius";

  private Integer color;

  private String type;

  private Integer radius;

  PointStyleConfig(JSONObject configObject) throws JSONException {
    // The color must be an object containing only argb, or construction fails with
    // IllegalArgumentException.
    color = ConfigUtils.getColor(configObject, COLOR_KEY);
    type = ConfigUtils.getString(configObject, TYPE_KEY);
    // The radius is read as an integer by getInt, and an absent key gives null.
    radius = ConfigUtils.getInt(configObject, RADIUS_KEY);
  }

  /** Get point color. */
  Integer getColor() {
    return color;
  }

  /** Get point type. */
  String getType() {
    return type;
  }

  /** Get point radius. */
  Integer getRadius() {
    return radius;
  }
}
