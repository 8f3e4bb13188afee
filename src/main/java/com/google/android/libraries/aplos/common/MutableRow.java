package com.google.android.libraries.aplos.common;

/** A {@link Row} whose values can be set, as filled in by a parser. */
public interface MutableRow extends Row {
  /** Sets the value of the given key, replacing any earlier value. */
  void put(String key, Object value);
}
