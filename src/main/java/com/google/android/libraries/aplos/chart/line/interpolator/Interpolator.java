package com.google.android.libraries.aplos.chart.line.interpolator;

import android.graphics.Path;

/**
 * Adds the piece of a line between neighbouring points to a path, clipped to the draw area.
 * A series is traced forward along its points; an area is then closed by tracing its baseline
 * in reverse.
 */
public interface Interpolator {
  /**
   * Adds the piece leading to point (x, y) from the previous point.
   *
   * @param includeInitialMove whether the piece starts with a move (nothing drawn yet)
   * @return whether anything was added to the path
   */
  boolean drawPathForward(Path path, boolean isAreaPath, boolean hasPrev, float prevX, float prevY,
      float x, float y, boolean hasNext, float nextX, float nextY, float xRangeBand,
      boolean includeInitialMove, int clipLeft, int clipRight, int clipTop, int clipBottom);

  /**
   * Adds the piece of the baseline leading back to point (x, y).
   *
   * @param includeInitialLine whether the piece starts with a line from the end of the top edge
   * @return whether anything was added to the path
   */
  boolean drawPathReverse(Path path, boolean hasPrev, float prevX, float prevY, float x, float y,
      boolean hasNext, float nextX, float nextY, float xRangeBand, boolean includeInitialLine,
      int clipLeft, int clipRight, int clipTop, int clipBottom);
}
