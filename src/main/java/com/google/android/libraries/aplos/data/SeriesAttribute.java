package com.google.android.libraries.aplos.data;

import com.google.android.libraries.aplos.data.internal.BaseKey;

/**
 * Defines {@link Series} attributes that apply to the entire series, rather than
 * individual elements within it.
 */
public class SeriesAttribute<T> extends BaseKey {
  /**
   * Attributes are stored in a map separate from accessor roles, so sharing the "aplos." prefix
   * with AccessorRole names causes no collision.
   */
  public SeriesAttribute(String key) {
    super(key);
  }

  /**
   * The name of the measure axis this series uses.
   */
  public static final SeriesAttribute<String> MEASURE_AXIS_NAME = new SeriesAttribute<>(
      "aplos.measure_axis_name");

  /**
   * The name of the domain axis this series uses.
   */
  public static final SeriesAttribute<String> DOMAIN_AXIS_NAME = new SeriesAttribute<>(
      "aplos.domain_axis_name");

  /**
   * The name of the series to be used for accessibility.
   */
  public static final SeriesAttribute<String> ACCESSIBLE_SERIES_NAME = new SeriesAttribute<>(
      "aplos.accessible_series_name");

}
