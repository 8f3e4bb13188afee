package com.google.android.libraries.aplos.guavalite;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Static helpers for sets. Guava's calls are used where Guava has them.
 */
public final class Sets {

  private Sets() {}

  public static <E> HashSet<E> newHashSet() {
    return com.google.common.collect.Sets.newHashSet();
  }

  public static <E> HashSet<E> newHashSet(Iterable<? extends E> elements) {
    return com.google.common.collect.Sets.newHashSet(elements);
  }

  /**
   * Returns a new mutable hash set holding the given elements.
   */
  @SafeVarargs
  public static <E> Set<E> newHashSetOf(E... elements) {
    Set<E> set = new HashSet<E>(Math.max(16, elements.length * 2));
    for (E element : elements) {
      set.add(element);
    }
    return set;
  }

  public static <E> HashSet<E> newHashSetWithExpectedSize(int expectedSize) {
    return com.google.common.collect.Sets.newHashSetWithExpectedSize(expectedSize);
  }

  public static <E> LinkedHashSet<E> newLinkedHashSet() {
    return com.google.common.collect.Sets.newLinkedHashSet();
  }

  /** The elements must be mutually comparable; the only caller's are of a type parameter. */
  public static <E> TreeSet<E> newTreeSet() {
    return new TreeSet<E>();
  }
}
