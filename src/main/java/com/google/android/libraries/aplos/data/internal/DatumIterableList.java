package com.google.android.libraries.aplos.data.internal;

import java.util.AbstractList;

/**
 * A fixed-size, read-only list of {@code size} points served by one shared datum. Reading element
 * {@code i} moves the datum to index {@code i} and returns it, so no object is made per point; a
 * returned datum is only valid until the next read.
 *
 * @param <T> the datum type
 */
public class DatumIterableList<T extends SimpleDatum<?>> extends AbstractList<T> {
  private final T datum;
  private final int size;

  public DatumIterableList(T datum, int size) {
    this.datum = datum;
    this.size = size;
  }

  @Override
  public T get(int index) {
    if (index < 0 || index >= size) {
      throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
    }
    datum.setIndex(index);
    return datum;
  }

  @Override
  public int size() {
    return size;
  }
}
