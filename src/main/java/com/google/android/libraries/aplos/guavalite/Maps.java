package com.google.android.libraries.aplos.guavalite;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeMap;

/**
 * Static helpers for maps. Guava's calls are used where Guava has them.
 */
public final class Maps {

  private Maps() {}

  public static <K, V> HashMap<K, V> newHashMap() {
    return com.google.common.collect.Maps.newHashMap();
  }

  /**
   * Returns a new hash map whose table starts with room for {@code initialCapacity} buckets.
   */
  public static <K, V> HashMap<K, V> newHashMapWithCapacity(int initialCapacity) {
    return new HashMap<K, V>(initialCapacity);
  }

  public static <K, V> HashMap<K, V> newHashMapWithExpectedSize(int expectedSize) {
    return com.google.common.collect.Maps.newHashMapWithExpectedSize(expectedSize);
  }

  public static <K, V> LinkedHashMap<K, V> newLinkedHashMap() {
    return com.google.common.collect.Maps.newLinkedHashMap();
  }

  @SuppressWarnings("rawtypes")
  public static <K extends Comparable, V> TreeMap<K, V> newTreeMap() {
    return com.google.common.collect.Maps.newTreeMap();
  }
}
