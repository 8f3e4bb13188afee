package com.google.android.libraries.aplos.data.internal;

import com.google.android.libraries.aplos.data.SeriesAttribute;
import com.google.android.libraries.aplos.guavalite.Maps;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.Map;

/**
 * This class allows the storage of arbitrary information about a series.
 */
public class SeriesAttributes {

  private Map<SeriesAttribute<?>, Object> values = Maps.newHashMap();

  /**
   * Set the attribute
   */
  public <T> void set(SeriesAttribute<T> key, T value) {
    Preconditions.checkNotNull(key, "key");
    // A null value is accepted and reads back the same as a missing key.
    values.put(key, value);
  }

  /**
   * Get the value of the attribute as the proper type. If not found, return null.
   */
  @SuppressWarnings("unchecked")
  public <T> T get(SeriesAttribute<T> key) {
    return (T) values.get(key);
  }

  /**
   * Get the value of the attribute as the proper type. If not found, return a
   * default value.
   */
  public <T> T get(SeriesAttribute<T> key, T defaultValue) {
    @SuppressWarnings("unchecked")
    T value = (T) values.get(key);
    return value == null ? defaultValue : value;
  }

  public SeriesAttributes copy() {
    SeriesAttributes copy = new SeriesAttributes();
    // Shallow copy: attribute values are shared, but later set calls on either instance leave the
    // other unchanged.
    copy.values.putAll(values);
    return copy;
  }
}
