/*
 * Binds a chart whose domain is Double to JSON data. Series are registered with data keys, and
 * draw looks up each key in a data object, loads the array found there into its series, and draws
 * only the series that matched. Domain axes are set only when a NumericCartesianChart is wrapped;
 * for any other chart, addDomainAxis does nothing.
 */
package com.google.android.libraries.aplos.config;

import android.content.Context;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.NumericCartesianChart;
import com.google.android.libraries.aplos.chart.common.axis.NumericAxis;
import com.google.android.libraries.aplos.common.JSONObjectUnmodifiableList;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.data.SeriesFactory;
import com.google.android.libraries.aplos.guavalite.Lists;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link ChartAdapter} implementation for numeric charts. This class
 * contains the chart and a map of series to data keys.
 *
 */
public class NumericChartAdapterImpl implements ChartAdapterInternal {
  private final BaseChart<JSONObject, Double> numericChart;
  /**
   * A LinkedHashMap keeps registration order for both draw and getSeries. Re-adding the same
   * series replaces its data key but keeps its original position.
   */
  private Map<Series<JSONObject, Double>, String> numericSeries;

  private final NumericCartesianChart<JSONObject> numericCartesianChart;

  NumericChartAdapterImpl(NumericCartesianChart<JSONObject> chart) {
    // Passing the chart twice makes both fields refer to one object, which enables addDomainAxis.
    this(chart, chart);
  }

  NumericChartAdapterImpl(BaseChart<JSONObject, Double> chart) {
    // The Cartesian reference is null here, so addDomainAxis becomes a no-op for this chart.
    this(chart, null);
  }

  private NumericChartAdapterImpl(BaseChart<JSONObject, Double> chart,
      NumericCartesianChart<JSONObject> cartesianChart) {
    // Guarantees that the two fields never refer to different charts.
    Preconditions.checkArgument((chart == cartesianChart) || (cartesianChart == null),
        "Chart adapter must wrap the same base chart and numeric Cartesian chart");
    this.numericChart = chart;
    this.numericCartesianChart = cartesianChart;
    this.numericSeries = new LinkedHashMap<Series<JSONObject, Double>, String>();
  }

  void addSeries(Series<JSONObject, Double> series, String dataKey) {
    numericSeries.put(series, dataKey);
  }

  @Override
  public void draw(JSONObject data) {
    List<Series<JSONObject, Double>> serieses = Lists.newArrayList();
    for (Series<JSONObject, Double> series : numericSeries.keySet()) {
      // optJSONArray returns null for a missing key or a non-array value, and such a series is
      // left out of this draw. For example, with series keyed "sales" and "cost" and data
      // {"sales":[...]}, only the sales series is drawn.
      JSONArray jsonData = data.optJSONArray(numericSeries.get(series));
      if (jsonData != null) {
        series.setData(new JSONObjectUnmodifiableList(jsonData));
        serieses.add(series);
      }
    }
    // The chart receives only the matched series, which can be an empty list when no key matched.
    numericChart.draw(serieses);
  }

  @Override
  public BaseChart<JSONObject, ?> getChart() {
    return numericChart;
  }

  @Override
  public List<Series<JSONObject, ? extends Object>> getSeries() {
    // The result is a new list, so changing it does not affect the registered series map.
    List<Series<JSONObject, ? extends Object>> series = Lists.newArrayList();
    for (Series<JSONObject, Double> seri : numericSeries.keySet()) {
      series.add(seri);
    }
    return series;
  }

  @Override
  public Series<JSONObject, ?> addSeries(String title, String domainRole, String measureRole,
      String dataKey) {
    Series<JSONObject, Double> series = SeriesFactory.numericJSONObjectSeries(title,
        domainRole, measureRole);
    // The series is registered before it is returned, so it takes part in the next draw under
    // dataKey.
    addSeries(series, dataKey);
    return series;
  }

  @Override
  public void addDomainAxis(Context context, AxisConfig axisConfig) throws JSONException {
    // Without a Cartesian chart, the axis config is ignored silently and no axis is created.
    if (numericCartesianChart != null) {
      NumericAxis numericDomainAxis = ComponentFactory.createNumericDomainAxis(context,
          axisConfig);
      numericCartesianChart.setDomainAxis(axisConfig.getId(), numericDomainAxis);
    }
  }
}
