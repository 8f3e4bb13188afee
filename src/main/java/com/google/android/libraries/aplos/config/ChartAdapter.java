package com.google.android.libraries.aplos.config;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.data.Series;

import java.util.List;

import org.json.JSONObject;

/**
 * An interface for concrete implementations of chart spec adapters. Each chart type will have
 * its own implementation.
 */
public interface ChartAdapter {
  /**
   * Returns the {@link BaseChart}. Various styling elements will based on the raw chart spec data.
   *
   * @return the {@link BaseChart} instance associated with this adapter.
   */
  BaseChart<JSONObject, ?> getChart();

  /**
   * Returns a list of {@link Series}. Each data element in the backing list will be bound to
   * each {@link Series} via its data id.
   *
   * @return the list of series associated with this adapter.
   */
  List<Series<JSONObject, ? extends Object>> getSeries();

  /**
   * Draw the chart associated with this adapter, given the backing data represented as a json
   * object.
   *
   * @param data The json data that will serialized by the various series as associated with this
   *             adapter.
   */
  void draw(JSONObject data);
}
