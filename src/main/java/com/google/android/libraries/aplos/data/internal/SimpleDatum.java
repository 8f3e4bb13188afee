package com.google.android.libraries.aplos.data.internal;

/**
 * A datum that knows its position in its series. Lists of flyweight data
 * ({@link DatumIterableList}) move one datum instance from index to index.
 *
 * @param <S> the concrete datum type
 */
public abstract class SimpleDatum<S extends SimpleDatum<S>> {
  private int index;

  /** The index in the series of the point this datum currently stands for. */
  protected int getIndex() {
    return index;
  }

  void setIndex(int index) {
    this.index = index;
  }
}
