package com.google.android.libraries.aplos.guavalite;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for lists. Guava's calls are used where Guava has them.
 */
public final class Lists {

  private Lists() {}

  public static <E> ArrayList<E> newArrayList() {
    return com.google.common.collect.Lists.newArrayList();
  }

  public static <E> ArrayList<E> newArrayList(Iterable<? extends E> elements) {
    return com.google.common.collect.Lists.newArrayList(elements);
  }

  @SafeVarargs
  public static <E> ArrayList<E> newArrayList(E... elements) {
    return com.google.common.collect.Lists.newArrayList(elements);
  }

  public static <E> ArrayList<E> newArrayListWithCapacity(int initialArraySize) {
    return com.google.common.collect.Lists.newArrayListWithCapacity(initialArraySize);
  }

  /**
   * Returns a new mutable list holding the given elements in order.
   */
  @SafeVarargs
  public static <E> List<E> newArrayListOf(E... elements) {
    List<E> list = new ArrayList<E>(elements.length);
    for (E element : elements) {
      list.add(element);
    }
    return list;
  }

  /**
   * Returns a view of {@code fromList} with {@code function} applied to each element.
   */
  public static <F, T> List<T> transform(List<F> fromList,
      final Function<? super F, ? extends T> function) {
    return com.google.common.collect.Lists.transform(fromList, function::apply);
  }
}
