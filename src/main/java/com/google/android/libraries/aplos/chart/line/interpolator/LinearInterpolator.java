package com.google.android.libraries.aplos.chart.line.interpolator;

import android.graphics.Path;
import android.graphics.RectF;

import com.google.android.libraries.aplos.guavalite.Preconditions;

/**
 * An {@link Interpolator} that does the basic computation needed
 * by line-based series renderers.
 */
public class LinearInterpolator implements Interpolator {

  /**
   * The amount of off-screen buffer to use when creating a line path. This is to avoid
   * having the non-visible edge of a line terminate at a point that could become visible
   * during animations. This value refers to how far off of the screen we want to
   * extend the line in the vertical direction when line segments extend outside of the
   * rectangle bounding the data to be drawn to the screen.
   */
  private int offScreenBuffer = 50;

  /**
   * Internal storage of the desired line segment to draw.
   */
  private LineSegment desiredLine = new LineSegment();

  private RectF bounds = new RectF();

  /**
   * Representation of a single line segment.
   */
  private static class LineSegment {
    private float x1;
    private float y1;
    private float x2;
    private float y2;

    private void set(float x1, float y1, float x2, float y2) {
      this.x1 = x1;
      this.y1 = y1;
      this.x2 = x2;
      this.y2 = y2;
    }
  }

  /**
   * This class provides functionality to create a path that exists within a given bounds. For the
   * sake of efficiency, this class is designed to accept up to three line segments,
   * which is all that is required to render line plots for the
   * required series types.
   */
  private static class BoundLinePathDrawer {
    // An index of where in x and y that we currently know that the drawn line is.
    private int currentPointIndex = -1;

    // Use 4 points to support up to 3 line segments.
    private float[] x = new float[4];
    private float[] y = new float[4];

    /**
     * Add a point to this path, building off of the most recently added point.
     */
    private void addPoint(float pathX, float pathY) {
      // One segment clipped at both vertical ends yields at most 4 points: the start, its bound
      // crossing, the end's bound crossing and the end on the bound.
      Preconditions.checkState(currentPointIndex + 1 < 4,
          "Attempt to add more than 3 segments");

      currentPointIndex++;

      x[currentPointIndex] = pathX;
      y[currentPointIndex] = pathY;
    }

    /**
     * Correct the most recently added point with a different y value.
     */
    private void correctLastY(float lastY) {
      Preconditions.checkState(currentPointIndex >= 0,
          "Attempt to correct a point not added yet");

      y[currentPointIndex] = lastY;
    }

    /**
     * Correct the most recently added point with a different x value.
     */
    private void correctLastX(float lastX) {
      Preconditions.checkState(currentPointIndex >= 0,
          "Attempt to correct a point not added yet");

      x[currentPointIndex] = lastX;
    }

    /**
     * Draw this path onto an Android canvas path. This draws the path with an initial moveTo as
     * the first instruction, so it can be used to initialize a path.
     */
    private void drawWithInitialMove(Path path) {
      // An empty buffer adds nothing. This happens when the segment lies fully outside
      // horizontally, yet drawPath still returns true.
      if (currentPointIndex >= 0) {
        path.moveTo(x[0], y[0]);
        draw(path);
      }
    }

    /**
     * Draw this path onto an Android canvas path. This draws the path with an initial lineTo as
     * the first instruction, which is the desired behavior if you are building out a path that
     * will have a line made to the beginning, and then the bound line path to follow.
     */
    private void drawWithInitialLineTo(Path path) {
      if (currentPointIndex >= 0) {
        path.lineTo(x[0], y[0]);
        draw(path);
      }
    }

    /*
     * Draw the lines that have been buffered thus far, starting from the first buffered point.
     */
    private void draw(Path path) {
      // This starts at 1 because point 0 is placed by the caller's moveTo or lineTo. Called alone,
      // it joins from the path's current point.
      for (int i = 1; i <= currentPointIndex; i++) {
        path.lineTo(x[i], y[i]);
      }
    }

    /**
     * Reset this path so that a new set of line segments can be drawn.
     */
    private void reset() {
      currentPointIndex = -1;
    }
  }

  /**
   * Internal storage of the bound path to return as the result.
   */
  private BoundLinePathDrawer boundLines = new BoundLinePathDrawer();

  @Override
  public boolean drawPathForward(Path path, boolean isAreaPath, boolean hasPrev,
      float prevX, float prevY, float x, float y, boolean hasNext, float nextX,
      float nextY, float xRangeBand, boolean includeInitialMove,
      int clipLeft, int clipRight, int clipTop, int clipBottom) {
    return drawPath(path, prevX, prevY, hasPrev, x, y, hasNext, includeInitialMove, false,
        clipLeft, clipRight, clipTop, clipBottom);
  }

  @Override
  public boolean drawPathReverse(Path path, boolean hasPrev,
      float prevX, float prevY, float x, float y, boolean hasNext, float nextX,
      float nextY, float xRangeBand, boolean includeInitialLine, int clipLeft,
      int clipRight, int clipTop, int clipBottom) {
    return drawPath(path, prevX, prevY, hasPrev, x, y, hasNext, false, includeInitialLine,
        clipLeft, clipRight, clipTop, clipBottom);
  }

  public boolean drawPath(Path path, float prevX, float prevY, boolean hasPrev,
      float x, float y, boolean hasNext, boolean initialMove, boolean initialLine,
      int clipLeft, int clipRight, int clipTop, int clipBottom) {
    // A lone point with no neighbours is drawn as a 1px horizontal line so it stays visible.
    if (!hasPrev && !hasNext) {
      drawPoint(path, x, y, clipLeft, clipRight, clipTop, clipBottom);
      return true;
    }

    // Nothing to draw without a previous point to connect from.
    if (!hasPrev) {
      // Returns false without touching the path.
      return false;
    }

    // Only the vertical range is widened by offScreenBuffer, so a line that leaves the top or
    // bottom ends out of view. Horizontal clipping is exact.
    bounds.set(clipLeft, clipTop - offScreenBuffer, clipRight, clipBottom + offScreenBuffer);
    // updateLineSegment changes desiredLine in place, so it is reset here for every call.
    desiredLine.set(prevX, prevY, x, y);

    boundLines.reset();
    updateLineSegment(desiredLine, bounds, boundLines);

    if (initialLine) {
      boundLines.drawWithInitialLineTo(path);
    } else if (initialMove) {
      boundLines.drawWithInitialMove(path);
    } else {
      boundLines.draw(path);
    }

    return true;
  }

  private void drawPoint(Path path, float x, float y, int clipLeft, int clipRight, int clipTop,
      int clipBottom) {
    // Draw a tiny line at the datapoint.
    if (x <= clipRight && x >= clipLeft
        && y <= clipBottom && y >= clipTop) {
      path.moveTo(x - 0.5f, y);
      path.lineTo(x + 0.5f, y);
    }
  }

  /*package*/ void setOffScreenBuffer(int offScreenBuffer) {
    this.offScreenBuffer = offScreenBuffer;
  }

  /**
   * Takes a line segment described by (x1, y1), and (x2, y2), and adds points to the given path
   * that represent a version of that line segment that appears within the specified bounds. The
   * line segment is assumed to come from one of the data extremes and at least one of (x1, y1) or
   * (x2, y2) is assumed to exist within the given bounds.
   * <p>
   * Since the incoming line segment is assumed to come from one of the data extremes, the result of
   * this function is a line segment that matches the slope and direction of the input line
   * segment but extends to off-screen buffers past its edges at the top and bottom of the
   * rectangle described by the bounds parameter. This is to prevent displaying the ends of lines
   * at the top and bottom of the rectangle during animations.
   */
  private static void updateLineSegment(LineSegment desiredLine, RectF bounds,
      BoundLinePathDrawer boundLine) {
    // Vertical segments are handled apart because the slope below would divide by zero.
    if (desiredLine.x1 == desiredLine.x2) {
      // Special case of a vertical line
      if (desiredLine.x1 >= bounds.left && desiredLine.x1 <= bounds.right) {
        // x1 is in the horizontal range; skip the line only if both ends lie past the same
        // vertical bound.
        if ((desiredLine.y1 >= bounds.top || desiredLine.y2 >= bounds.top)
            && (desiredLine.y1 <= bounds.bottom || desiredLine.y2 <= bounds.bottom)) {
          // This line segment should show up in this area
          boundLine.addPoint(desiredLine.x1, clampVert(desiredLine.y1, bounds));
          boundLine.addPoint(desiredLine.x2, clampVert(desiredLine.y2, bounds));

          return;
        }
      }

      return;
    }

    // Determine the slope of the incoming line segment.
    float gradientY = (desiredLine.y2 - desiredLine.y1) / (desiredLine.x2 - desiredLine.x1);
    // This is infinite for a horizontal segment. Such a segment either returns below, with both
    // ends above or both below, or stays in bounds and never calls interpolateX.
    float gradientX = 1.0f / gradientY;

    // First clamp the line segment in the horizontal direction, which only modifies the line
    // segment endpoints directly.
    if (desiredLine.x2 > desiredLine.x1) {
      if (desiredLine.x2 < bounds.left || desiredLine.x1 > bounds.right) {
        // The incoming line segment is entirely outside of the bounds in the
        // horizontal direction, so do not bother bounding it anymore.
        return;
      }

      if (desiredLine.x1 < bounds.left) {
        // y must be set before x, because interpolateY reads the original x1.
        desiredLine.y1 = interpolateY(bounds.left, gradientY, desiredLine.x1, desiredLine.y1);
        desiredLine.x1 = bounds.left;
      }

      if (desiredLine.x2 > bounds.right) {
        // The already clipped (x1, y1) lies on the same line, so interpolating from it gives the
        // same y.
        desiredLine.y2 = interpolateY(bounds.right, gradientY, desiredLine.x1, desiredLine.y1);
        desiredLine.x2 = bounds.right;
      }
    } else if (desiredLine.x2 < desiredLine.x1) {
      if (desiredLine.x2 > bounds.right || desiredLine.x1 < bounds.left) {
        // The incoming line segment is entirely outside of the bounds in the
        // horizontal direction, so do not bother bounding it anymore.
        return;
      }

      if (desiredLine.x1 > bounds.right) {
        desiredLine.y1 = interpolateY(bounds.right, gradientY, desiredLine.x1, desiredLine.y1);
        desiredLine.x1 = bounds.right;
      }

      if (desiredLine.x2 < bounds.left) {
        // The already clipped (x1, y1) lies on the same line, so interpolating from it gives the
        // same y.
        desiredLine.y2 = interpolateY(bounds.left, gradientY, desiredLine.x1, desiredLine.y1);
        desiredLine.x2 = bounds.left;
      }
    }

    // Now that the horizontal bounds are established, handle the vertical bounds.
    if (desiredLine.y1 < bounds.top && desiredLine.y2 < bounds.top) {
      // Both points are above the top bound, so simply move the line and return early.
      boundLine.addPoint(desiredLine.x1, bounds.top);
      boundLine.addPoint(desiredLine.x2, bounds.top);

      return;
    }

    if (desiredLine.y1 > bounds.bottom && desiredLine.y2 > bounds.bottom) {
      // Both points are below the bottom bound, so simply move the line and return early.
      boundLine.addPoint(desiredLine.x1, bounds.bottom);
      boundLine.addPoint(desiredLine.x2, bounds.bottom);

      return;
    }

    float y = desiredLine.y1;

    boundLine.addPoint(desiredLine.x1, y);

    // For example, (0,0) to (10,100) with bottom 50 keeps (0,0), moves the end to (5,50) with
    // gradientX 0.1, then adds (10,50).
    if (y < bounds.top || y > bounds.bottom) {
      float boundY = clampVert(y, bounds);
      boundLine.correctLastY(boundY);

      // Since the vertical coordinate has changed, we also want to compute a new horizontal
      // coordinate.
      float boundX = interpolateX(boundY, gradientX, desiredLine.x1, desiredLine.y1);

      boundLine.addPoint(boundX, boundY);
    }

    boundLine.addPoint(desiredLine.x2, desiredLine.y2);
    y = desiredLine.y2;

    if (y < bounds.top || y > bounds.bottom) {
      float boundY = clampVert(y, bounds);

      // x is taken from the clipped start point, which stays valid because the slope is unchanged.
      float boundX = interpolateX(boundY, gradientX, desiredLine.x1, desiredLine.y1);
      boundLine.correctLastX(boundX);
      boundLine.correctLastY(boundY);

      // Continue along the bound to the end point's horizontal coordinate.
      boundLine.addPoint(desiredLine.x2, boundY);
    }
  }

  private static float clampVert(float y, RectF bounds) {
    return Math.max(bounds.top, Math.min(bounds.bottom, y));
  }

  private static float interpolateY(float x, float gradient, float x1, float y1) {
    return gradient * (x - x1) + y1;
  }

  private static float interpolateX(float y, float gradient, float x1, float y1) {
    return gradient * (y - y1) + x1;
  }
}
