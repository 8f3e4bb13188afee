/*
 * Turns one JSON chart description into a ChartAdapter, or into null when the description is
 * rejected. It first installs a process-wide style through StyleFactory, then hands every
 * recognised top-level section to a ChartAdapterBuilder, which only collects configs. Validation
 * and chart construction happen in build, which reads the installed style when it creates
 * renderers and behaviors. After that, applyStyle sets the colour scale and any configured margins
 * on the finished chart.
 */
package com.google.android.libraries.aplos.config;

import android.content.Context;
import android.util.Log;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.common.PixelChartMargin;
import com.google.android.libraries.aplos.chart.common.StyleFactory;
import com.google.android.libraries.aplos.chart.common.Util;
import com.google.android.libraries.aplos.chart.common.styles.QuantumStyle;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Factory for creating simple charts from configuration data.
 */
public class ChartAdapterFactory {
  private static final String LOG_TAG = "AplosConfigs";

  private static final String AXIS_KEY = "axis";
  private static final String STYLE_KEY = "style";
  private static final String STYLE_PACK_KEY = "stylePack";
  private static final String SELECTION_MODEL_KEY = "selectionModel";
  private static final String SERIES_KEY = "series";
  private static final String SIMPLE_SERIES_KEY = "simpleSeries";
  private static final String CARTESIAN_SERIES_KEY = "cartesianSeries";
  private static final String COMPOSITE_SERIES_KEY = "compositeSeries";
  private static final String BEHAVIOR_KEY = "behavior";

  private static final String QUANTUM_STYLE_PACK = "QUANTUM";

  /**
   * Callers must handle a null result, which is returned when parsing, building or styling throws
   * any of the exceptions caught below.
   */
  public static ChartAdapter createChart(JSONObject chartJson, Context context) {
    Util.init(context);

    Iterator<String> itr = chartJson.keys();

    // A missing series key makes getJSONArray throw JSONException, and an empty array fails
    // checkArgument; both are caught, so the method returns null.
    try {
      // Things to configure:
      // - Style
      // - Axis
      // - Series
      // - Selection
      Preconditions.checkArgument(chartJson.getJSONArray(SERIES_KEY).length() > 0,
          "Chart must have one or more series.");

      JSONObject chartStyle = chartJson.optJSONObject(STYLE_KEY);
      JSONArray seriesJson;
      JSONObject seriesTypeJson;
      ChartStyleConfig chartStyleConfig = new ChartStyleConfig(chartStyle);

      // Every style pack name, known or not, goes through createStyle and gets the same decorated
      // quantum style.
      StyleDecorator style = createStyle(chartJson.optString(STYLE_PACK_KEY));
      style.setNormalColors(chartStyleConfig.getNormalColors());
      style.setDisabledColors(chartStyleConfig.getDisabledColors());
      // The style is static and global, so it must be set before build, which uses
      // StyleFactory.getStyle() for bar and line renderers and the highlight behavior. applyStyle
      // also reads it later for the colour scale.
      StyleFactory.setStyle(style);

      ChartAdapterBuilder adapterBuilder = new ChartAdapterBuilder(chartStyleConfig);

      // The order in which keys arrive does not matter, because the builder only stores configs
      // here. For example, series listed before axis still resolve their axis ids at build time.
      while (itr.hasNext()) {
        String type = itr.next();
        switch (type) {
          case STYLE_KEY:
            // Not needed at this level, but won't throw an error just because it isn't used.
            break;

          case STYLE_PACK_KEY:
            // Used before, but ignored here and won't throw an error.
            break;

          case AXIS_KEY:
            JSONArray axisJsons = chartJson.getJSONArray(AXIS_KEY);
            for (int i = 0; i < axisJsons.length(); i++) {
              // Axes are stored by id, so a later axis with the same id replaces an earlier one.
              adapterBuilder.addAxis(axisJsons.getJSONObject(i));
            }
            break;

          case SERIES_KEY:
            seriesJson = chartJson.getJSONArray(SERIES_KEY);
            for (int i = 0; i < seriesJson.length(); i++) {
              seriesTypeJson = seriesJson.getJSONObject(i);
              Iterator<String> seriesTypeItr = seriesTypeJson.keys();
              // Each series entry is an object whose first key names its kind and whose value
              // holds that series' config; any other keys in the entry are not read.
              String seriesType = seriesTypeItr.next();
              JSONObject seriesConfig = seriesTypeJson.getJSONObject(seriesType);
              switch (seriesType) {
                case SIMPLE_SERIES_KEY:
                  // Mixing simple series with cartesian or composite series is accepted here but
                  // rejected by the check in build.
                  adapterBuilder.addSimpleSeries(seriesConfig);
                  break;
                case CARTESIAN_SERIES_KEY:
                  adapterBuilder.addCartesianSeries(seriesConfig);
                  break;
                case COMPOSITE_SERIES_KEY:
                  adapterBuilder.addCompositeSeries(seriesConfig);
                  break;
                default:
                  throw new ConfigException("Unsupported series type: " + seriesType);
              }
            }
            break;

          case SELECTION_MODEL_KEY:
            adapterBuilder.setSelectionModel(chartJson.getJSONObject(SELECTION_MODEL_KEY));
            break;

          case BEHAVIOR_KEY:
            JSONArray behaviorJsons = chartJson.getJSONArray(BEHAVIOR_KEY);
            for (int i = 0; i < behaviorJsons.length(); i++) {
              // Behavior types other than dotFollow and highlight are stored but add nothing when
              // the chart is built.
              adapterBuilder.addBehavior(behaviorJsons.getJSONObject(i));
            }
            break;

          default:
            // Unknown type.
            break;
        }
      }

      // Now that all of the data has been parsed, construct the chart.
      ChartAdapter chartAdapter = adapterBuilder.build(context);

      // Apply extra smart styling to the chart.
      applyStyle(chartAdapter, chartStyleConfig);
      return chartAdapter;

    } catch (IllegalStateException | JSONException | IllegalArgumentException
        | ConfigException e) {
      // Failures are only logged, so a bad configuration shows up as a warning under this tag plus
      // a null adapter.
      Log.w(LOG_TAG, "Error creating chart adapter. ", e);
      return null;
    }
  }

  private static StyleDecorator createStyle(String stylePack) {
    switch (stylePack) {
      case QUANTUM_STYLE_PACK:
      default:
        return new StyleDecorator(new ConfigStyle(new QuantumStyle()));
    }
  }

  private static void applyStyle(ChartAdapter chartAdapter, ChartStyleConfig styleConfig) {
    BaseChart<JSONObject, ?> chart = chartAdapter.getChart();
    // This replaces any colour scale the chart had with one from the style installed in
    // createChart, which carries the configured normal and disabled colours.
    chart.setColorScale(StyleFactory.getStyle().createDefaultColorScale());

    ChartStyleConfig.LayoutConfig layoutConfig = styleConfig.getLayoutConfig();
    if (layoutConfig != null) {
      // Margin settings are only overridden if present.
      if (layoutConfig.getTopMarginMin() != null) {
        // Each margin is converted from dip to pixels and then cast to int, which truncates; for
        // example, 10.7 pixels becomes 10. A null value leaves that margin at the chart's default.
        chart.setTopMarginMin(new PixelChartMargin((int) Util.dipToPixels(null,
            layoutConfig.getTopMarginMin())));
      }
      if (layoutConfig.getTopMarginMax() != null) {
        chart.setTopMarginMax(new PixelChartMargin((int) Util.dipToPixels(null,
            layoutConfig.getTopMarginMax())));
      }

      if (layoutConfig.getBottomMarginMin() != null) {
        chart.setBottomMarginMin(new PixelChartMargin((int) Util.dipToPixels(null,
            layoutConfig.getBottomMarginMin())));
      }
      if (layoutConfig.getBottomMarginMax() != null) {
        chart.setBottomMarginMax(new PixelChartMargin((int) Util.dipToPixels(null,
            layoutConfig.getBottomMarginMax())));
      }

      if (layoutConfig.getLeftMarginMin() != null) {
        chart.setLeftMarginMin(new PixelChartMargin((int) Util.dipToPixels(null,
            layoutConfig.getLeftMarginMin())));
      }
      if (layoutConfig.getLeftMarginMax() != null) {
        chart.setLeftMarginMax(new PixelChartMargin((int) Util.dipToPixels(null,
            layoutConfig.getLeftMarginMax())));
      }

      if (layoutConfig.getRightMarginMin() != null) {
        chart.setRightMarginMin(new PixelChartMargin((int) Util.dipToPixels(null,
            layoutConfig.getRightMarginMin())));
      }
      if (layoutConfig.getRightMarginMax() != null) {
        chart.setRightMarginMax(new PixelChartMargin((int) Util.dipToPixels(null,
            layoutConfig.getRightMarginMax())));
      }
    }
  }
}
