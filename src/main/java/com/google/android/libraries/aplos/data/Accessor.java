package com.google.android.libraries.aplos.data;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

/**
 * An Accessor is a function that takes a datum of type T, its index, and the series it is from,
 * and returns a value of type R.
 */
public interface Accessor<T, R> {

  /**
   * A null result is permitted; Series.ToStringAccessor renders it as the text "null".
   */
  @ResultIgnorabilityUnspecified
  R get(T datum, int index, Series<T, ?> series);

}
