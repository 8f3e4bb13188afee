/*
 * Turns a JSON style object into per-chart-type series style chains, a color palette and layout
 * margin bounds. Everything is read eagerly in the constructor and then exposed through getters.
 * For each of the four series-style keys, every array entry is wrapped in its config and prepended
 * to a proxy chain, so the stored head is the last array entry. Colors become int arrays via
 * Android's Color.parseColor, and layout margins are read through ConfigUtils.getInt. A missing
 * key leaves its field null, and a null input object yields an instance whose getters all return
 * null.
 */
package com.google.android.libraries.aplos.config;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulates all user-defined style configs.
 */
final class ChartStyleConfig {
  /**
   * A linked list of {@link PieSeriesStyleProxy}s that will need
   * applying.
   */
  private PieSeriesStyleProxy pieSeriesStyleProxy;

  /**
   * A linked list of {@link LineSeriesStyleConfig}s that will need
   * applying.
   */
  private LineSeriesStyleProxy lineSeriesStyleProxy;

  /**
   * A linked list of {@link BarSeriesStyleConfig}s that will need
   * applying.
   */
  private BarSeriesStyleProxy barSeriesStyleProxy;

  /**
   * A linked list of {@link BarTargetSeriesStyleConfig}s that will need
   * applying.
   */
  private BarTargetSeriesStyleProxy barTargetSeriesStyleProxy;

  /**
   * Colors for charts.
   */
  private ColorsConfig colorsConfig;

  /**
   * Layout configurations.
   */
  private LayoutConfig layoutConfig;

  private static final String PIE_SERIES_STYLE_KEY = "pieSeriesStyle";
  private static final String LINE_SERIES_STYLE_KEY = "lineSeriesStyle";
  private static final String BAR_SERIES_STYLE_KEY = "barSeriesStyle";
  private static final String BAR_TARGET_SERIES_STYLE_KEY = "barTargetSeriesStyle";
  private static final String COLORS_KEY = "colors";
  private static final String LAYOUT_KEY = "layout";

  /**
   * Each section is parsed independently, so their order here has no effect on the result. A key
   * that is present but holds the wrong JSON type makes getJSONArray or getJSONObject throw
   * JSONException, which aborts construction.
   */
  ChartStyleConfig(JSONObject obj) throws JSONException {
    if (obj != null) {
      if (obj.has(BAR_SERIES_STYLE_KEY)) {
        JSONArray jsonConfigs = obj.getJSONArray(BAR_SERIES_STYLE_KEY);
        for (int i = 0; i < jsonConfigs.length(); i++) {
          JSONObject jsonConfig = jsonConfigs.getJSONObject(i);
          // The new proxy takes the current head as its successor and then becomes the head, so
          // the chain is built in reverse. For an array [A, B, C] the chain is C -> B -> A. An
          // empty array leaves the field null, the same as an absent key.
          BarSeriesStyleProxy next = new BarSeriesStyleProxy(new BarSeriesStyleConfig(jsonConfig),
              barSeriesStyleProxy);
          barSeriesStyleProxy = next;
        }
      }

      if (obj.has(BAR_TARGET_SERIES_STYLE_KEY)) {
        JSONArray jsonConfigs = obj.getJSONArray(BAR_TARGET_SERIES_STYLE_KEY);
        for (int i = 0; i < jsonConfigs.length(); i++) {
          JSONObject jsonConfig = jsonConfigs.getJSONObject(i);
          BarTargetSeriesStyleProxy next = new BarTargetSeriesStyleProxy(
              new BarTargetSeriesStyleConfig(jsonConfig), barTargetSeriesStyleProxy);
          barTargetSeriesStyleProxy = next;
        }
      }

      if (obj.has(LINE_SERIES_STYLE_KEY)) {
        JSONArray jsonConfigs = obj.getJSONArray(LINE_SERIES_STYLE_KEY);
        for (int i = 0; i < jsonConfigs.length(); i++) {
          JSONObject jsonConfig = jsonConfigs.getJSONObject(i);
          LineSeriesStyleProxy next = new LineSeriesStyleProxy(
              new LineSeriesStyleConfig(jsonConfig), lineSeriesStyleProxy);
          lineSeriesStyleProxy = next;
        }
      }

      if (obj.has(PIE_SERIES_STYLE_KEY)) {
        JSONArray jsonConfigs = obj.getJSONArray(PIE_SERIES_STYLE_KEY);
        for (int i = 0; i < jsonConfigs.length(); i++) {
          JSONObject jsonConfig = jsonConfigs.getJSONObject(i);
          PieSeriesStyleProxy next = new PieSeriesStyleProxy(new PieSeriesStyleConfig(jsonConfig),
              pieSeriesStyleProxy);
          pieSeriesStyleProxy = next;
        }
      }

      if (obj.has(COLORS_KEY)) {
        colorsConfig = new ColorsConfig(obj.getJSONObject(COLORS_KEY));
      }

      if (obj.has(LAYOUT_KEY)) {
        layoutConfig = new LayoutConfig(obj.getJSONObject(LAYOUT_KEY));
      }
    }
  }

  PieSeriesStyleProxy getPieSeriesStyleProxy() {
    return pieSeriesStyleProxy;
  }

  LineSeriesStyleProxy getLineSeriesStyleProxy() {
    return lineSeriesStyleProxy;
  }

  BarSeriesStyleProxy getBarSeriesStyleProxy() {
    return barSeriesStyleProxy;
  }

  BarTargetSeriesStyleProxy getBarTargetSeriesStyleProxy() {
    return barTargetSeriesStyleProxy;
  }

  LayoutConfig getLayoutConfig() {
    return layoutConfig;
  }

  int[] getNormalColors() {
    // Returns null both when the "colors" section is absent and when it lacks "normal". Otherwise
    // it returns the stored array itself, so a caller that mutates it changes this config.
    return colorsConfig == null ? null : colorsConfig.normal;
  }

  int[] getDisabledColors() {
    return colorsConfig == null ? null : colorsConfig.disabled;
  }

  private static class ColorsConfig {
    private int[] normal;
    private int[] disabled;

    private static final String NORMAL_KEY = "normal";
    private static final String DISABLED_KEY = "disabled";

    /**
     * Either field stays null when its key is missing. Callers therefore see null for a missing
     * key, but a zero-length array for a key whose value is [].
     */
    ColorsConfig(JSONObject obj) throws JSONException {
      if (obj.has(NORMAL_KEY)) {
        normal = parseColorArray(obj.getJSONArray(NORMAL_KEY));
      }
      if (obj.has(DISABLED_KEY)) {
        disabled = parseColorArray(obj.getJSONArray(DISABLED_KEY));
      }
    }

    /**
     * The result has exactly one int per JSON entry, in the same order. An entry that is not a
     * string accepted by getString raises JSONException. A string Color.parseColor cannot parse
     * raises its unchecked IllegalArgumentException, which is not declared here and ends
     * construction of the whole ChartStyleConfig.
     */
    int[] parseColorArray(JSONArray obj) throws JSONException {
      int[] arr = new int[obj.length()];
      for (int i = 0; i < arr.length; i++) {
        arr[i] = Color.parseColor(obj.getString(i));
      }
      return arr;
    }
  }

  /**
   * Unlike ColorsConfig, this type is package-visible because getLayoutConfig hands it out to
   * callers. Its margins are Integer objects rather than ints, so each bound can be null.
   */
  static class LayoutConfig {
    private Integer topMarginMin;
    private Integer topMarginMax;
    private Integer bottomMarginMin;
    private Integer bottomMarginMax;
    private Integer leftMarginMin;
    private Integer leftMarginMax;
    private Integer rightMarginMin;
    private Integer rightMarginMax;

    private static final String TOP_MARGIN_MIN_KEY = "topMarginMin";
    private static final String TOP_MARGIN_MAX_KEY = "topMarginMax";
    private static final String BOTTOM_MARGIN_MIN_KEY = "bottomMarginMin";
    private static final String BOTTOM_MARGIN_MAX_KEY = "bottomMarginMax";
    private static final String LEFT_MARGIN_MIN_KEY = "leftMarginMin";
    private static final String LEFT_MARGIN_MAX_KEY = "leftMarginMax";
    private static final String RIGHT_MARGIN_MIN_KEY = "rightMarginMin";
    private static final String RIGHT_MARGIN_MAX_KEY = "rightMarginMax";

    /**
     * Each of the eight values is stored exactly as ConfigUtils.getInt returns it for its key. No
     * relation between a min and its max is checked, so a config with topMarginMin 20 and
     * topMarginMax 10 is kept unchanged.
     */
    LayoutConfig(JSONObject obj) throws JSONException {
      topMarginMin = ConfigUtils.getInt(obj, TOP_MARGIN_MIN_KEY);
      topMarginMax = ConfigUtils.getInt(obj, TOP_MARGIN_MAX_KEY);
      bottomMarginMin = ConfigUtils.getInt(obj, BOTTOM_MARGIN_MIN_KEY);
      bottomMarginMax = ConfigUtils.getInt(obj, BOTTOM_MARGIN_MAX_KEY);
      leftMarginMin = ConfigUtils.getInt(obj, LEFT_MARGIN_MIN_KEY);
      leftMarginMax = ConfigUtils.getInt(obj, LEFT_MARGIN_MAX_KEY);
      rightMarginMin = ConfigUtils.getInt(obj, RIGHT_MARGIN_MIN_KEY);
      rightMarginMax = ConfigUtils.getInt(obj, RIGHT_MARGIN_MAX_KEY);
    }

    /**
     * These getters return the stored Integer, which may be null. Callers must null-check before
     * unboxing, or a NullPointerException follows.
     */
    Integer getTopMarginMin() {
      return topMarginMin;
    }

    Integer getTopMarginMax() {
      return topMarginMax;
    }

    Integer getBottomMarginMin() {
      return bottomMarginMin;
    }

    Integer getBottomMarginMax() {
      return bottomMarginMax;
    }

    Integer getLeftMarginMin() {
      return leftMarginMin;
    }

    Integer getLeftMarginMax() {
      return leftMarginMax;
    }

    Integer getRightMarginMin() {
      return rightMarginMin;
    }

    Integer getRightMarginMax() {
      return rightMarginMax;
    }
  }
}
