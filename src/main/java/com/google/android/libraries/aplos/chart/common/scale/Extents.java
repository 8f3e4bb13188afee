package com.google.android.libraries.aplos.chart.common.scale;

import com.google.android.libraries.aplos.guavalite.Preconditions;

/**
 * Represents extents (min, max) for a scale.
 */
public class Extents<D> {
  private D start;
  private D end;

  public Extents(D start, D end) {
    update(start, end);
  }

  /**
   * Return a copy of the current extent.
   */
  public Extents<D> copy() {
    // Copies the start and end references, not the objects they point to.
    return new Extents<D>(start, end);
  }

  /**
   * Update the min/max values in place.
   */
  public final Extents<D> update(D start, D end) {
    // Neither end may be null. Kept final because the constructor calls it, so a subclass cannot
    // override it.
    this.start = Preconditions.checkNotNull(start);
    this.end = Preconditions.checkNotNull(end);
    return this;
  }

  /**
   * Update the min/max values in place.
   */
  public final Extents<D> update(Extents<D> source) {
    return update(source.start, source.end);
  }

  public D getStart() {
    return start;
  }

  public D getEnd() {
    return end;
  }

  @Override
  public boolean equals(Object other) {
    if (other instanceof Extents<?>) {
      Extents<?> otherExtents = (Extents<?>) other;
      return start.equals(otherExtents.start) && end.equals(otherExtents.end);
    }
    return false;
  }

  @Override
  public String toString() {
    return String.format("[%s, %s]", start.toString(), end.toString());
  }
}
