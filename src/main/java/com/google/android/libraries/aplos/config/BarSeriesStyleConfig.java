/*
 * Reads a bar series style from one JSON object: the bar ratio, corner radius and group padding as
 * floats through ConfigUtils, plus a bar style built from the barStyle array, all exposed through
 * getters.
 */
package com.google.android.libraries.aplos.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Config object used to represent BarRenderStyle styled objects.
 */
class BarSeriesStyleConfig {
  private static final String CORNER_RADIUS_KEY = "cornerRadius";
  private static final String BAR_RATIO_KEY = "barRatio";
  private static final String GROUP_PADDING_KEY = "groupPadding";
  private static final String BAR_STYLE_KEY = "barStyle";

  private Float barRatio;
  private Float cornerRadius;
  private Float groupPadding;
  private BarStyleConfig barStyleConfig;

  BarSeriesStyleConfig(JSONObject style) throws JSONException {
    barRatio = ConfigUtils.getFloat(style, BAR_RATIO_KEY);
    cornerRadius = ConfigUtils.getFloat(style, CORNER_RADIUS_KEY);
    groupPadding = ConfigUtils.getFloat(style, GROUP_PADDING_KEY);
    // Only the first element of barStyle is used; an empty array leaves barStyleConfig null, and a
    // non-array value makes getJSONArray throw JSONException.
    if (style.has(BAR_STYLE_KEY)
        && style.getJSONArray(BAR_STYLE_KEY).length() > 0) {
      barStyleConfig = new BarStyleConfig(
        style.getJSONArray(BAR_STYLE_KEY).getJSONObject(0));
    }
  }

  Float getCornerRadius() {
    return cornerRadius;
  }

  Float getBarRatio() {
    return barRatio;
  }

  Float getGroupPadding() {
    return groupPadding;
  }

  BarStyleConfig getBarStyleConfig() {
    return barStyleConfig;
  }
}
