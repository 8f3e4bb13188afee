package com.google.android.libraries.aplos.chart.slope;

import com.google.android.libraries.aplos.chart.common.scale.Extents;

import java.util.List;

/**
 * Lays out elements along one axis within bounds, e.g. the labels of a slope chart column so
 * that they do not overlap.
 */
public interface OneDimensionalPositioningStrategy {

  /**
   * An element with a size along the axis, a position it would like to be at, and the position it
   * was given.
   */
  interface PositionableElement {
    /** The position the element would take if nothing were in the way. */
    float getDesiredPosition();

    /** The extent of the element along the axis. */
    float getSize();

    /** The position assigned by the last layout. */
    float getPosition();

    void setPosition(float position);
  }

  /** Assigns a position to every element, all within {@code positioningBounds}. */
  void positionElements(List<? extends PositionableElement> elements,
      Extents<Float> positioningBounds);

  /** Assigns a position to a single element alone within {@code positioningBounds}. */
  void positionSingleElement(PositionableElement element, Extents<Float> positioningBounds);
}
