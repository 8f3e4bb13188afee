package com.google.android.libraries.aplos.chart.common;

import com.google.android.libraries.aplos.data.internal.BaseKey;

/**
 * A named key for data held outside of the chart elements.
 *
 * Client code might use these keys to store certain values with a datum as well.
 */
public class ExternalDataKey<R> extends BaseKey {

  /**
   * R types the stored value at compile time only; just keyName reaches BaseKey.
   */
  public ExternalDataKey(String keyName) {
    super(keyName);
  }
}
