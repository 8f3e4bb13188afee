/*
 * Parses a composite series spec, one that groups several cartesian series under a stacked-line,
 * grouped-bar or stacked-bar type, and later applies its style to renderer layer configs. The
 * constructor resolves a style proxy that layers this spec's own line or bar style over the
 * chart-wide one. It then builds each child series with that proxy and the matching single-series
 * type. applyStyle switches on the same type to pick which layer config to update, and reads the
 * proxy the constructor set for that type.
 */
package com.google.android.libraries.aplos.config;

import com.google.android.libraries.aplos.chart.bar.BarRendererLayerConfig;
import com.google.android.libraries.aplos.chart.bar.CornerRadiusCalculator;
import com.google.android.libraries.aplos.chart.common.Util;
import com.google.android.libraries.aplos.chart.line.LineRendererLayerConfig;
import com.google.android.libraries.aplos.guavalite.Lists;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CompositeSeriesConfig {
	/**
	 * Keys read by the constructor: type and cartesianSeries are read with getString and
	 * getJSONArray, which throw JSONException when missing, while both style keys are optional.
	 */
	private static final String TYPE_KEY = "type";
	private static final String CARTESIAN_SERIES_KEY = "cartesianSeries";
	private static final String LINE_SERIES_STYLE_KEY = "lineSeriesStyle";
	private static final String BAR_SERIES_STYLE_KEY = "barSeriesStyle";

	private String type;
	/**
	 * Child series in the order of the JSON array.
	 */
	private List<CartesianSeriesConfig> cartesianSeries;
	/**
	 * Set only for STACKED_LINE; stays null for the bar types.
	 */
	private LineSeriesStyleProxy lineSeriesStyleProxy;
	/**
	 * Set only for the two bar types; stays null for STACKED_LINE.
	 */
	private BarSeriesStyleProxy barSeriesStyleProxy;

	/**
	 * Creates a {@link CompositeSeriesConfig} from a composite series JSON specification.
	 */
	CompositeSeriesConfig(JSONObject jsonConfig, ChartStyleConfig chartStyleConfig)
			throws JSONException, ConfigException {
		type = jsonConfig.getString(TYPE_KEY);
		JSONArray cartesianSeriesConfigs = jsonConfig.getJSONArray(CARTESIAN_SERIES_KEY);
		cartesianSeries = Lists.newArrayList();
		// Any type other than the three handled cases raises ConfigException, after the required
		// keys have already been read.
		switch (type) {
		case ConfigConstants.STACKED_LINE_TYPE:
			// When the spec has its own lineSeriesStyle, it is wrapped over the chart-level proxy
			// as parent; otherwise the chart-level proxy is reused directly.
			LineSeriesStyleProxy parentLineSeriesStyle = chartStyleConfig.getLineSeriesStyleProxy();
			if (jsonConfig.has(LINE_SERIES_STYLE_KEY)) {
				LineSeriesStyleConfig lineStyleConfig =
						new LineSeriesStyleConfig(jsonConfig.getJSONObject(LINE_SERIES_STYLE_KEY));
				lineSeriesStyleProxy =
						new LineSeriesStyleProxy(lineStyleConfig, parentLineSeriesStyle);
			} else {
				lineSeriesStyleProxy = parentLineSeriesStyle;
			}
			for (int i = 0; i < cartesianSeriesConfigs.length(); i++) {
				JSONObject cartesianSpecJson = cartesianSeriesConfigs.getJSONObject(i);
				// Each child is built as a plain LINE series that shares this composite's style
				// proxy.
				cartesianSeries.add(new CartesianSeriesConfig(
						cartesianSpecJson, ConfigConstants.LINE_TYPE, lineSeriesStyleProxy));
			}
			break;
		// Grouped and stacked bars are parsed the same way, and each child becomes a plain BAR
		// series.
		case ConfigConstants.GROUPED_BAR_TYPE:
		case ConfigConstants.STACKED_BAR_TYPE:
			BarSeriesStyleProxy parentBarSeriesStyle = chartStyleConfig.getBarSeriesStyleProxy();
			if (jsonConfig.has(BAR_SERIES_STYLE_KEY)) {
				BarSeriesStyleConfig barStyleConfig =
						new BarSeriesStyleConfig(jsonConfig.getJSONObject(BAR_SERIES_STYLE_KEY));
				barSeriesStyleProxy =
						new BarSeriesStyleProxy(barStyleConfig, parentBarSeriesStyle);
			} else {
				barSeriesStyleProxy = parentBarSeriesStyle;
			}
			for (int i = 0; i < cartesianSeriesConfigs.length(); i++) {
				JSONObject cartesianSpecJson = cartesianSeriesConfigs.getJSONObject(i);
				cartesianSeries.add(new CartesianSeriesConfig(
						cartesianSpecJson, ConfigConstants.BAR_TYPE, barSeriesStyleProxy));
			}
			break;
		default:
			throw new ConfigException("Unsupported composite series type: " + type);
		}
	}

	List<CartesianSeriesConfig> getSeries() {
		return cartesianSeries;
	}

	String getType() {
		return type;
	}

  void applyStyle(RendererComponents<?, ?> components) {
  	// There is no default branch, so a type not listed leaves the components unchanged.
  	switch (type) {
    case ConfigConstants.GROUPED_BAR_TYPE:
    case ConfigConstants.STACKED_BAR_TYPE:
    	BarRendererLayerConfig config = components.getBarRendererLayerConfig();
    	applyStyle(config);
    	break;
    case ConfigConstants.STACKED_LINE_TYPE:
    	LineRendererLayerConfig lineConfig = components.getLineRendererLayerConfig();
    	applyStyle(lineConfig);
    	break;
  	}
  }

  /**
   * Any non-null point type selects ALL_POINTS, and a non-null radius also selects it and sets the
   * radius in pixels exactly as given, with no dip conversion.
   */
  private void applyStyle(LineRendererLayerConfig config) {
    if (lineSeriesStyleProxy != null) {
      if (lineSeriesStyleProxy.getPointType() != null) {
        config.setPointType(LineRendererLayerConfig.PointType.ALL_POINTS);
      }

      Integer pointRadius = lineSeriesStyleProxy.getPointRadius();
      if (pointRadius != null) {
        config.setPointType(LineRendererLayerConfig.PointType.ALL_POINTS);
        config.setPointRadiusPx(pointRadius);
      }
    }
  }

  private void applyStyle(BarRendererLayerConfig config) {
    if (barSeriesStyleProxy != null) {
    	// The calculator does not use barWidth: each call converts the proxy's corner radius from
    	// dips, so every bar gets the same radius.
    	config.setCornerRadiusCalculator(new CornerRadiusCalculator() {
        @Override
        public float getRadius(float barWidth) {
          return Util.dipToPixels(null, barSeriesStyleProxy.getCornerRadius());
        }
    	});
    }
  }
}
