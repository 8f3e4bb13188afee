/*
 * Reads a bar target series style from JSON in the same way as BarSeriesStyleConfig, but with a
 * barTargetWidth float in place of cornerRadius; BarTargetSeriesStyleProxy reads these getters.
 */
package com.google.android.libraries.aplos.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Style config for bar target series.
 */
class BarTargetSeriesStyleConfig {
  private static final String BAR_TARGET_WIDTH_KEY = "barTargetWidth";
  private static final String BAR_RATIO_KEY = "barRatio";
  private static final String GROUP_PADDING_KEY = "groupPadding";
  private static final String BAR_STYLE_KEY = "barStyle";

  private Float barRatio;
  private Float barTargetWidth;
  private Float groupPadding;
  private BarStyleConfig barStyleConfig;

  BarTargetSeriesStyleConfig(JSONObject style) throws JSONException {
    barRatio = ConfigUtils.getFloat(style, BAR_RATIO_KEY);
    barTargetWidth = ConfigUtils.getFloat(style, BAR_TARGET_WIDTH_KEY);
    groupPadding = ConfigUtils.getFloat(style, GROUP_PADDING_KEY);
    // Only the first barStyle element is used; an empty array leaves barStyleConfig null, and a
    // non-array value makes getJSONArray throw JSONException.
    if (style.has(BAR_STYLE_KEY)
        && style.getJSONArray(BAR_STYLE_KEY).length() > 0) {
      barStyleConfig = new BarStyleConfig(
        style.getJSONArray(BAR_STYLE_KEY).getJSONObject(0));
    }
  }

  Float getBarRatio() {
    return barRatio;
  }

  Float getGroupPadding() {
    return groupPadding;
  }

  Float getBarTargetWidth() {
    return barTargetWidth;
  }

  BarStyleConfig getBarStyleConfig() {
    return barStyleConfig;
  }
}
