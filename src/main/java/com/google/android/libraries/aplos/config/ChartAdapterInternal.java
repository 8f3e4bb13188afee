package com.google.android.libraries.aplos.config;

import android.content.Context;

import com.google.android.libraries.aplos.data.Series;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The part of a {@link ChartAdapter} that {@link ChartAdapterBuilder} uses to fill the adapter from
 * a chart spec.
 */
interface ChartAdapterInternal extends ChartAdapter {
  /**
   * Creates a series reading its domain and measure from the given keys of each data object, bound
   * to the data list named by dataKey.
   */
  Series<JSONObject, ?> addSeries(String title, String domainRole, String measureRole,
      String dataKey);

  /**
   * Adds the domain axis described by axisConfig to the chart, under the axis id.
   */
  void addDomainAxis(Context context, AxisConfig axisConfig) throws JSONException;
}
