package com.google.android.libraries.aplos.common;

import java.util.Set;

/** Interface for classes that represent a row of data. */
public interface Row {
  /** Get the value associated to the specified key. */
  Object get(String key);

  /**
   * Get the keys, or column titles. Since rows can be ragged the underlying implementation is
   * responsible for keeping this up to date.
   */
  Set<String> getKeys();
}
