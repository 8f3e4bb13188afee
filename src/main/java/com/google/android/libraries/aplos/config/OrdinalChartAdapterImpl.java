/*
 * Binds a chart whose domain is String to JSON data through a map from series to data key. draw
 * fills each registered series from the array stored under its key and passes only the series that
 * matched to the chart. Domain axes are set only when an OrdinalCartesianChart is wrapped; for any
 * other chart, addDomainAxis does nothing.
 */
package com.google.android.libraries.aplos.config;

import android.content.Context;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.OrdinalCartesianChart;
import com.google.android.libraries.aplos.chart.common.axis.OrdinalAxis;
import com.google.android.libraries.aplos.common.JSONObjectUnmodifiableList;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.data.SeriesFactory;
import com.google.android.libraries.aplos.guavalite.Lists;
import com.google.android.libraries.aplos.guavalite.Preconditions;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link ChartAdapter} implementation for ordinal charts. This class
 * contains the chart and a map of series to data keys.
 *
 */
final class OrdinalChartAdapterImpl implements ChartAdapterInternal {
  /**
   * This is null unless the Cartesian constructor was used, and addDomainAxis relies on that to
   * decide whether to act.
   */
  private final OrdinalCartesianChart<JSONObject> ordinalCartesianChart;
  private final BaseChart<JSONObject, String> ordinalChart;
  /**
   * Insertion-ordered, so draw and getSeries visit series in the order they were added. A repeated
   * put for the same series changes its key but not its position.
   */
  private Map<Series<JSONObject, String>, String> ordinalSeries;

  OrdinalChartAdapterImpl(OrdinalCartesianChart<JSONObject> chart) {
    // The same chart serves as both the base and the Cartesian reference.
    this(chart, chart);
  }

  OrdinalChartAdapterImpl(BaseChart<JSONObject, String> chart) {
    this(chart, null);
  }

  private OrdinalChartAdapterImpl(BaseChart<JSONObject, String> chart,
      OrdinalCartesianChart<JSONObject> cartesianChart) {
    // Rejects a Cartesian chart that is not the same object as the base chart.
    Preconditions.checkArgument((chart == cartesianChart) || (cartesianChart == null),
        "Chart adapter must wrap the same base chart and ordinal Cartesian chart");
    this.ordinalCartesianChart = cartesianChart;
    this.ordinalChart = chart;
    this.ordinalSeries = new LinkedHashMap<Series<JSONObject, String>, String>();
  }

  void addSeries(Series<JSONObject, String> series, String dataKey) {
    ordinalSeries.put(series, dataKey);
  }

  @Override
  public void draw(JSONObject data) {
    List<Series<JSONObject, String>> serieses = Lists.newArrayList();
    for (Series<JSONObject, String> series : ordinalSeries.keySet()) {
      // A missing key or a non-array value gives null, and that series is skipped for this draw.
      // For example, data {"a":[...]} with series keyed "a" and "b" draws only "a".
      JSONArray jsonData = data.optJSONArray(ordinalSeries.get(series));
      if (jsonData != null) {
        series.setData(new JSONObjectUnmodifiableList(jsonData));
        serieses.add(series);
      }
    }
    // Only the series found in this data object are drawn, possibly none.
    ordinalChart.draw(serieses);
  }

  @Override
  public BaseChart<JSONObject, ?> getChart() {
    return ordinalChart;
  }

  @Override
  public List<Series<JSONObject, ? extends Object>> getSeries() {
    // A fresh list is returned on each call, so the caller cannot alter the registered series
    // through it.
    List<Series<JSONObject, ? extends Object>> series = Lists.newArrayList();
    for (Series<JSONObject, String> seri : ordinalSeries.keySet()) {
      series.add(seri);
    }
    return series;
  }

  @Override
  @ResultIgnorabilityUnspecified
  public Series<JSONObject, ?> addSeries(String title, String domainRole, String measureRole,
      String dataKey) {
    // The ordinal series is built by SeriesFactory with the given roles, then registered under
    // dataKey so that draw fills it.
    Series<JSONObject, String> series = SeriesFactory.ordinalJSONObjectSeries(title,
        domainRole, measureRole);
    addSeries(series, dataKey);
    return series;
  }

  @Override
  public void addDomainAxis(Context context, AxisConfig axisConfig) throws JSONException {
    // Without a Cartesian chart, no axis is created and the call returns quietly.
    if (ordinalCartesianChart != null) {
      OrdinalAxis<String> ordinalDomainAxis = ComponentFactory.createOrdinalDomainAxis(context,
          axisConfig);
      // The axis is registered under the id from the config.
      ordinalCartesianChart.setDomainAxis(axisConfig.getId(), ordinalDomainAxis);
    }
  }
}
