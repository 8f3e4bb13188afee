/*
 * Parses one JSON series entry into a display name, a type, a data id, and domain and measure
 * accessor names, and later applies its pie styling to a Series and its renderer components. Only
 * the "PIE" type is accepted. Style lookups go through a proxy chain: the chart-level pie proxy,
 * wrapped by a series-level proxy when the entry has its own pie style. This lets series values
 * override chart values.
 */
package com.google.android.libraries.aplos.config;

import com.google.android.libraries.aplos.chart.pie.PieRendererLayerConfig;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Container for JSON series configuration.
 */
class SimpleSeriesConfig {

  private static final String DISPLAY_NAME_KEY = "displayName";
  private static final String TYPE_KEY = "type";
  private static final String DATA_ID_KEY = "dataId";
  private static final String ACCESSORS_KEY = "accessors";
  private static final String DOMAIN_KEY = "domain";
  private static final String MEASURE_KEY = "measure";
  private static final String PIE_SERIES_STYLE_KEY = "pieSeriesStyle";

  private String displayName;
  private String type;
  private String dataId;
  private String domain;
  private String measure;

  private PieSeriesStyleProxy pieSeriesStyleProxy;

  SimpleSeriesConfig(
      JSONObject seriesConfigJson, ChartStyleConfig chartStyleConfig)
      throws JSONException, ConfigException {
    // JSONObject.getString throws JSONException when a key is absent, so each required key aborts
    // construction if missing.
    displayName = seriesConfigJson.getString(DISPLAY_NAME_KEY);
    type = seriesConfigJson.getString(TYPE_KEY);
    // Any other type, such as "BAR", throws here before the remaining keys are read.
    if (!type.equals("PIE")) {
      throw new ConfigException("Unsupported simple series type: " + type);
    }
    dataId = seriesConfigJson.getString(DATA_ID_KEY);
    // Expects a nested object such as {"domain": "x", "measure": "y"}; only the two names are
    // stored, not the accessors themselves.
    JSONObject accessors = seriesConfigJson.getJSONObject(ACCESSORS_KEY);
    domain = accessors.getString(DOMAIN_KEY);
    measure = accessors.getString(MEASURE_KEY);

    // The chart-level proxy is the default, and it becomes the parent of any series-level proxy
    // built below. A series that lacks a property therefore falls back to the chart's value.
    pieSeriesStyleProxy = chartStyleConfig.getPieSeriesStyleProxy();
    if (seriesConfigJson.has(PIE_SERIES_STYLE_KEY)) {
      Preconditions.checkArgument(type.equals("PIE"),
          "Pie series style requires pie series type.");
      PieSeriesStyleConfig pieStyleConfig =
          new PieSeriesStyleConfig(
              seriesConfigJson.getJSONObject(PIE_SERIES_STYLE_KEY));
      pieSeriesStyleProxy = new PieSeriesStyleProxy(
          pieStyleConfig, pieSeriesStyleProxy);
    }
  }

  String getDisplayName() {
    return displayName;
  }

  String getType() {
    return type;
  }

  String getDataId() {
    return dataId;
  }

  String getDomain() {
    return domain;
  }

  String getMeasure() {
    return measure;
  }

  /**
   * Chooses the renderer config by type; only "PIE" has styling, and any other type does nothing.
   */
  void applyStyle(Series<?, ?> series, RendererComponents<?, ?> components) {
    switch (type) {
      case "PIE":
        applyStyle(series, components.getPieRendererLayerConfig());
        break;
      default:
        break;
    }
  }

  private void applyStyle(Series<?, ?> series,
      PieRendererLayerConfig componentConfig) {
    // With no proxy, both the series and the component config are left untouched.
    if (pieSeriesStyleProxy != null) {
      componentConfig.setStrokeWidth(pieSeriesStyleProxy.getArcRatio());
      series.setColor(pieSeriesStyleProxy.getPieColor());
    }
  }
}
