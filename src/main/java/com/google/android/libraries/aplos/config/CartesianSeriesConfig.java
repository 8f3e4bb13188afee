package com.google.android.libraries.aplos.config;

import com.google.android.libraries.aplos.chart.bar.BarRendererLayerConfig;
import com.google.android.libraries.aplos.chart.bar.CornerRadiusCalculator;
import com.google.android.libraries.aplos.chart.common.Util;
import com.google.android.libraries.aplos.chart.common.axis.BaseAxis;
import com.google.android.libraries.aplos.chart.common.scale.RangeBandConfig;
import com.google.android.libraries.aplos.chart.line.LineRendererLayer;
import com.google.android.libraries.aplos.chart.line.LineRendererLayerConfig;
import com.google.android.libraries.aplos.chart.util.BarTargetDrawer;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the configuration for a single series in a cartesian chart.
 */
class CartesianSeriesConfig {

  private static final String TYPE_KEY = "type";
  private static final String DISPLAY_NAME_KEY = "displayName";
  private static final String DATA_ID_KEY = "dataId";
  private static final String DOMAIN_AXIS_ID_KEY = "domainAxisId";
  private static final String MEASURE_AXIS_ID_KEY = "measureAxisId";
  private static final String OVERLAY_KEY = "overlay";
  private static final String MEASURE_KEY = "measure";
  private static final String ACCESSORS_KEY = "accessors";
  private static final String DOMAIN_KEY = "domain";
  private static final String MEASURE_OFFSET_KEY = "measureOffset";

  private static final String BAR_SERIES_STYLE_KEY = "barSeriesStyle";
  private static final String LINE_SERIES_STYLE_KEY = "lineSeriesStyle";
  private static final String BAR_TARGET_SERIES_STYLE_KEY = "barTargetSeriesStyle";

  /**
   * Marks int values that hold one of the SERIES_* constants below.
   */
  @interface SeriesRole{}

  /**
   * Series role designations
   */
  static final int SERIES_UNKNOWN = 0;
  static final int SERIES_PRIMARY = 1;
  static final int SERIES_SECONDARY = 2;

  private final String displayName;
  private final String type;
  private final String dataId;
  private final String domainAxisId;
  private final String measureAxisId;
  private final String domain;
  private final String measure;
  private final String measureOffset;
  private final boolean overlay;
  /**
   * Stays SERIES_UNKNOWN (0) until setSeriesRole is called.
   */
  private @SeriesRole int seriesRole;

  private BarSeriesStyleProxy barSeriesStyleProxy;
  private LineSeriesStyleProxy lineSeriesStyleProxy;
  private BarTargetSeriesStyleProxy barTargetSeriesStyleProxy;

  /**
   * Constructs the {@link CartesianSeriesConfig} from a {@link ChartStyleConfig}.
   * This constructor could be used when type in the spec is not defined.
   *
   * @param json  The JSONObject to parse.
   * @param styleConfig  The {@link ChartStyleConfig} to derive default styles from.
   * @throws JSONException If any parsing errors occur.
   * @throws ConfigException If a {@link CartesianSeriesConfig} can't be constructed.
   */
  CartesianSeriesConfig(JSONObject json,
      ChartStyleConfig styleConfig) throws JSONException,
      ConfigException {
    // Passes a null type, so the spec itself must carry a "type" key; otherwise the switch in the
    // main constructor receives null and throws NullPointerException rather than ConfigException.
    this(json, null, styleConfig.getBarSeriesStyleProxy(),
        styleConfig.getLineSeriesStyleProxy(), styleConfig.getBarTargetSeriesStyleProxy());
  }

  /**
   * Constructs the {@link CartesianSeriesConfig} from a {@link BarSeriesStyleProxy}.
   * This constructor could be used when type in the spec is not defined.
   *
   * @param json  The JSONObject to parse.
   * @param type  The series type.
   * @param parentBarSeriesStyleProxy  The {@link BarSeriesStyleProxy} to derive defaults from.
   * @throws JSONException  If any parsing errors occur.
   * @throws ConfigException  If a {@link CartesianSeriesConfig} can't be constructed.
   */
  CartesianSeriesConfig(JSONObject json, String type,
      BarSeriesStyleProxy parentBarSeriesStyleProxy) throws JSONException,
      ConfigException {
    // Only the bar parent is supplied, so a LINE or BAR_TARGET type in the spec ends up with a
    // null parent proxy.
    this(json, type, parentBarSeriesStyleProxy, null, null);
  }

  /**
   * Constructs the {@link CartesianSeriesConfig} from a {@link LineSeriesStyleProxy}.
   * This constructor could be used when type in the spec is not defined.
   *
   * @param json  The JSONObject to parse.
   * @param type  The series type.
   * @param parentLineSeriesStyleProxy  The {@link LineSeriesStyleProxy} to derive defaults from.
   * @throws JSONException  If any parsing errors occur.
   * @throws ConfigException  If a {@link CartesianSeriesConfig} can't be constructed.
   */
  CartesianSeriesConfig(JSONObject json, String type,
      LineSeriesStyleProxy parentLineSeriesStyleProxy) throws JSONException,
      ConfigException {
    // Only the line parent is supplied, so a BAR or BAR_TARGET type in the spec ends up with a
    // null parent proxy.
    this(json, type, null, parentLineSeriesStyleProxy, null);
  }

  /**
   * Constructs the {@link CartesianSeriesConfig} from {@link BarSeriesStyleProxy},
   * {@link LineSeriesStyleProxy}, and {@link BarTargetSeriesStyleProxy}.
   * This private constructor could be used when type exists in the spec.
   *
   * @param json  The JSONObject to parse.
   * @param parentBarSeriesStyleProxy  The {@link BarSeriesStyleProxy} to derive defaults from.
   * @param parentLineSeriesStyleProxy  The {@link LineSeriesStyleProxy} to derive defaults from.
   * @param parentBarTargetSeriesStyleProxy  The {@link BarTargetSeriesStyleProxy} to derive defaults
   *                                         from.
   * @throws JSONException  If any parsing errors occur.
   * @throws ConfigException  If a {@link CartesianSeriesConfig} can't be constructed.
   */
  private CartesianSeriesConfig(JSONObject json, String type,
      BarSeriesStyleProxy parentBarSeriesStyleProxy, LineSeriesStyleProxy parentLineSeriesStyleProxy,
      BarTargetSeriesStyleProxy parentBarTargetSeriesStyleProxy) throws JSONException,
      ConfigException {
    // A non-empty "type" in the spec overrides the type argument; optString yields an empty string
    // when the key is missing, so an empty value also falls back to the argument.
    String parsedType = !json.optString(TYPE_KEY).isEmpty()
        ? json.optString(TYPE_KEY)
        : type;

    this.type = parsedType;

    // Keeps only the parent proxy matching the type and leaves the other two null. An unknown type
    // is rejected here, before any other key is read.
    switch (this.type) {
      case "BAR":
        this.barSeriesStyleProxy = parentBarSeriesStyleProxy;
        break;
      case "LINE":
        this.lineSeriesStyleProxy = parentLineSeriesStyleProxy;
        break;
      case "BAR_TARGET":
        this.barTargetSeriesStyleProxy = parentBarTargetSeriesStyleProxy;
        break;
      default:
        throw new ConfigException("Unsupported cartesian series type: " + this.type);
    }

    // getString and getJSONObject throw JSONException when a required key is missing. "overlay"
    // defaults to false, and "measureOffset" is null when absent.
    this.displayName = json.getString(DISPLAY_NAME_KEY);
    this.dataId = json.getString(DATA_ID_KEY);
    this.domainAxisId = json.getString(DOMAIN_AXIS_ID_KEY);
    this.measureAxisId = json.getString(MEASURE_AXIS_ID_KEY);
    this.overlay = json.optBoolean(OVERLAY_KEY);
    JSONObject accessorsJson = json.getJSONObject(ACCESSORS_KEY);
    this.domain = accessorsJson.getString(DOMAIN_KEY);
    this.measure = accessorsJson.getString(MEASURE_KEY);
    this.measureOffset = accessorsJson.optString(MEASURE_OFFSET_KEY, null);

    // A style block must match the series type, or checkArgument rejects it. When present, the
    // block wraps the parent proxy and replaces the one chosen in the switch, with the parent
    // still supplying defaults.
    if (json.has(BAR_SERIES_STYLE_KEY)) {
      Preconditions.checkArgument(parsedType.equals("BAR"), "Bar series style only supported "
          + "by bar series type.");
      BarSeriesStyleConfig seriesStyleConfig = new BarSeriesStyleConfig(
          json.getJSONObject(BAR_SERIES_STYLE_KEY));
      this.barSeriesStyleProxy = new BarSeriesStyleProxy(seriesStyleConfig,
            parentBarSeriesStyleProxy);
    }

    if (json.has(LINE_SERIES_STYLE_KEY)) {
      Preconditions.checkArgument(parsedType.equals("LINE"), "Line series style only "
          + "supported by line series type.");
      LineSeriesStyleConfig seriesStyleConfig = new LineSeriesStyleConfig(
          json.getJSONObject(LINE_SERIES_STYLE_KEY));
      this.lineSeriesStyleProxy = new LineSeriesStyleProxy(seriesStyleConfig,
          parentLineSeriesStyleProxy);
    }

    if (json.has(BAR_TARGET_SERIES_STYLE_KEY)) {
      Preconditions.checkArgument(parsedType.equals("BAR_TARGET"), "Bar target series style "
          + "only supported by bar target series type.");
      BarTargetSeriesStyleConfig seriesStyleConfig = new BarTargetSeriesStyleConfig(
          json.getJSONObject(BAR_TARGET_SERIES_STYLE_KEY));
      this.barTargetSeriesStyleProxy = new BarTargetSeriesStyleProxy(seriesStyleConfig,
          parentBarTargetSeriesStyleProxy);
    }
  }

  /**
   * Returns the series display name.
   *
   * @return  The series display name.
   */
  String getDisplayName() {
    return displayName;
  }

  /**
   * Returns the series type.
   *
   * @return  The series type.
   */
  String getType() {
    return type;
  }

  /**
   * Returns the series data ID.
   *
   * @return  The series data ID.
   */
  String getDataId() {
    return dataId;
  }

  /**
   * Returns the series domain axis ID.
   *
   * @return  The series domain axis ID.
   */
  String getDomainAxisId() {
    return domainAxisId;
  }

  /**
   * Returns the series measure axis ID.
   *
   * @return  The series measure axis ID.
   */
  String getMeasureAxisId() {
    return measureAxisId;
  }

  /**
   * Returns the series domain accessor.
   *
   * @return  The series domain accessor.
   */
  String getDomain() {
    return domain;
  }

  /**
   * Returns the series measure accessor.
   *
   * @return  The series measure accessor.
   */
  String getMeasure() {
    return measure;
  }

  /**
   * Returns the series measure offset accessor.
   *
   * @return  The series measure offset accessor.
   */
  String getMeasureOffset() {
    return measureOffset;
  }

  /**
   * Returns whether or not the series should be overlaid.
   *
   * @return true if the series should be overlaid.
   */
  boolean getOverylay() {
    return overlay;
  }

  /**
   * Returns the series role.
   *
   * @return  The series role.
   */
  @SeriesRole
  int getSeriesRole() {
    return seriesRole;
  }

  /**
   * Sets the series role.
   *
   * @param seriesRole  The series role.
   */
  void setSeriesRole(@SeriesRole int seriesRole) {
    this.seriesRole = seriesRole;
  }

  /**
   * Applies the style associated with this {@link CartesianSeriesConfig} to its corresponding
   * {@link Series}. Also configures grouped series positioning by updating the domain axis.
   *
   * @param series  The series to style.
   * @param rendererComponents  The renderer components.
   * @param domainAxis  The domain axis to be updated with the corresponding {@link RangeBandConfig}
   *                    that determines the width and positioning of grouped series.
   */
  void applyStyle(Series<?, ?> series, RendererComponents<?, ?> rendererComponents,
      BaseAxis<?, ?> domainAxis) {
    // The constructor only admits these three types, so the default branch cannot be reached for a
    // constructed instance.
    switch (type) {
      case "BAR":
        applyStyle(series, rendererComponents.getBarRendererLayerConfig(), domainAxis);
        break;
      case "LINE":
        applyStyle(series, rendererComponents.getLineRendererLayerConfig());
        break;
      case "BAR_TARGET":
        applyStyle(series, domainAxis, rendererComponents.getBarTargetDrawer());
        break;
      default:
        throw new AssertionError();
    }
  }

  /**
   * Applies the line series style associated with this {@link CartesianSeriesConfig}
   * to its corresponding {@link Series}.
   *
   * @param series  The series to style.
   * @param rendererConfig  The line renderer config corresponding to the series.
   */
  private void applyStyle(Series<?, ?> series, LineRendererLayerConfig rendererConfig) {
    // With no line style proxy, the series and renderer are left untouched.
    if (lineSeriesStyleProxy != null) {
      if (lineSeriesStyleProxy.getAreaColor() != null) {
        // An area color turns on area filling for the whole renderer config, not just this series.
        rendererConfig.setIncludeArea(true);
        series.setAccessorConstant(LineRendererLayer.LINE_AREA_COLOR,
            lineSeriesStyleProxy.getAreaColor());
      }

      // The dp value is converted to pixels and truncated toward zero by the int cast.
      Integer lineWidthDp = lineSeriesStyleProxy.getLineWidth();
      if (lineWidthDp != null) {
        series.setAccessorConstant(LineRendererLayer.LINE_WIDTH,
            (int) Util.dipToPixels(null, lineWidthDp.intValue()));
      }

      if (lineSeriesStyleProxy.getLineColor() != null) {
        series.setColor(lineSeriesStyleProxy.getLineColor());
      }

      if (lineSeriesStyleProxy.getLineDashPattern() != null) {
        // The pattern is a comma-separated list of dp lengths. Each entry is converted to pixels
        // on its own and rejoined with commas, with no leading comma. A non-numeric entry makes
        // Float.parseFloat throw NumberFormatException.
        String[] pattern = lineSeriesStyleProxy.getLineDashPattern().split(",");
        StringBuilder patternPx = new StringBuilder();
        for (String width : pattern) {
          if (patternPx.length() > 0) {
            patternPx.append(",");
          }
          patternPx.append(Util.dipToPixels(null, Float.parseFloat(width)));
        }
        series.setAccessorConstant(LineRendererLayer.DASH_PATTERN,
            patternPx.toString());
      }

      // Set on every call, even when the proxy returns no point color.
      series.setAccessorConstant(LineRendererLayer.LINE_POINT_COLOR,
          lineSeriesStyleProxy.getPointColor());

      // Any non-null point type, whatever its value, switches the renderer to drawing all points.
      if (lineSeriesStyleProxy.getPointType() != null) {
        rendererConfig.setPointType(LineRendererLayerConfig.PointType.ALL_POINTS);
      }

      Integer pointRadiusDp = lineSeriesStyleProxy.getPointRadius();
      if (pointRadiusDp != null) {
        // A point radius on its own also enables drawing all points.
        rendererConfig.setPointType(LineRendererLayerConfig.PointType.ALL_POINTS);
        series.setAccessorConstant(LineRendererLayer.LINE_POINT_RADIUS,
            (int) Util.dipToPixels(null, pointRadiusDp.intValue()));
      }
    }
  }

  /**
   * Applies the bar series style associated with this {@link CartesianSeriesConfig}
   * to its corresponding {@link Series}.
   *
   * @param series  The series to style.
   * @param rendererConfig  The bar renderer config corresponding to the series.
   * @param domainAxis  The domain axis corresponding to the series.
   */
  private void applyStyle(Series<?, ?> series, BarRendererLayerConfig rendererConfig,
        BaseAxis<?, ?> domainAxis) {
    // Apply styles that are available.
    if (barSeriesStyleProxy != null) {
      // Configure the domain axis for grouped series positioning
      domainAxis.getConfig().setRangeBandConfig(
          RangeBandConfig.percentOfStep(barSeriesStyleProxy.getBarRatio()));

      // The radius ignores the bar width, so every bar gets the same corner radius. The proxy is
      // read on each call rather than once here.
      rendererConfig.setCornerRadiusCalculator(new CornerRadiusCalculator() {
        @Override
        public float getRadius(float width) {
          return Util.dipToPixels(null, barSeriesStyleProxy.getCornerRadius());
        }
      });
      series.setColor(barSeriesStyleProxy.getBarColor());
    }
  }

  /**
   * Applies the bar target series style associated with this {@link CartesianSeriesConfig}
   * to its corresponding {@link Series}.
   *
   * @param series  The series to style.
   * @param domainAxis  The domain axis corresponding to the series.
   * @param targetDrawer  The {@link BarTargetDrawer} for this series.
   */
  private void applyStyle(Series<?, ?> series,
      BaseAxis<?, ?> domainAxis, BarTargetDrawer targetDrawer) {
    if (barTargetSeriesStyleProxy != null) {
      // Configure the domain axis for grouped series positioning
      domainAxis.getConfig().setRangeBandConfig(
          RangeBandConfig.percentOfStep(barTargetSeriesStyleProxy.getBarRatio()));

      // The target width is stored in dp and converted to pixels before reaching the drawer.
      targetDrawer.setTargetWidth(Util.dipToPixels(null,
          barTargetSeriesStyleProxy.getBarTargetWidth()));
      series.setColor(barTargetSeriesStyleProxy.getBarColor());
    }
  }
}
