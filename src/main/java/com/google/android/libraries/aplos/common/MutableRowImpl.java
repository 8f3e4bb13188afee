package com.google.android.libraries.aplos.common;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A {@link MutableRow} backed by a map that keeps its keys in the order they were put. */
class MutableRowImpl implements MutableRow {
  private final Map<String, Object> values;

  MutableRowImpl(int expectedSize) {
    values = new LinkedHashMap<>(Math.max(expectedSize * 4 / 3 + 1, 16));
  }

  @Override
  public void put(String key, Object value) {
    values.put(key, value);
  }

  @Override
  public Object get(String key) {
    return values.get(key);
  }

  @Override
  public Set<String> getKeys() {
    return values.keySet();
  }
}
