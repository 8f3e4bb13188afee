package com.google.android.libraries.aplos.chart.line.interpolator;

import android.graphics.Path;

/**
 * This interpolator renders a line that transitions at the x values of the data and
 * transitions immediately to the next value, creating a step function look.
 */
public class StepInterpolator implements Interpolator {

  /**
   * The amount of off-screen buffer to use when creating a line path. This can be used to avoid
   * having the non-visible edge of a line terminate at a point that could become visible on the
   * canvas if it is at a height that is within the bounds.
   */
  private int offScreenBuffer = 50;

  /** When true, includes a vertical line where steps occur, otherwise includes a dip. */
  private boolean includeVerticalLine = true;

  /**
   * @param includeVerticalLine Set whether to include vertical lines where the step occurs
   *
   * @return this StepInterpolator for chaining
   */
  public StepInterpolator setIncludeVerticalLine(boolean includeVerticalLine) {
    this.includeVerticalLine = includeVerticalLine;

    return this;
  }

  @Override
  public boolean drawPathForward(Path path, boolean isAreaPath, boolean hasPrev,
      float prevX, float prevY, float x, float y, boolean hasNext, float nextX,
      float nextY, float xRangeBand, boolean includeInitialMove,
      int clipLeft, int clipRight, int clipTop, int clipBottom) {
    // The first half of the band is floored; the second half takes the remainder.
    float halfBand = (float) Math.floor(xRangeBand / 2);
    // For example, xRangeBand 5 gives halfBand 2 and secondHalfBand 3, so x = 100 spans 98 to 103.
    float secondHalfBand = xRangeBand - halfBand;

    float x1 = x - halfBand;
    // With a zero band, the step runs to the next point's x, so no gap is left between steps.
    float x2 = (xRangeBand > 0 || !hasNext) ? x + secondHalfBand : nextX;

    // Area paths always join steps with a lineTo, because a moveTo would start a new contour in
    // the filled shape.
    boolean includeVertical = includeVerticalLine || isAreaPath;
    // Returns false and leaves the path unchanged.
    if (x2 < clipLeft || x1 > clipRight) {
      // The incoming line segment is entirely outside of the bounds in the
      // horizontal direction, so do not bother bounding it anymore.
      return false;
    }

    // Clamp to the valid range.
    prevX = clamp(prevX, clipLeft, clipRight);
    x1 = clamp(x1, clipLeft, clipRight);
    x2 = clamp(x2, clipLeft, clipRight);

    // y may go up to offScreenBuffer beyond the clip, so a clamped line ends out of view.
    y = clampWithBuffer(y, clipTop, clipBottom, offScreenBuffer);

    // When starting a new path after a previous point, begin at the previous point.
    x1 = (includeInitialMove && hasPrev) ? prevX : x1;

    // A moveTo is used for a new path or when vertical lines are off, which leaves a gap between
    // steps.
    if (includeVertical && !includeInitialMove) {
      if (hasPrev) { // Draw a vertical line from the previous step
        path.lineTo(x1, y);
      }
    } else { // Start the step without a vertical connection
      path.moveTo(x1, y); // Jump to step-left beginning
    }

    // Produce a straight line of a certain length to simulate the step
    path.lineTo(x2, y);
    return true;
  }

  @Override
  public boolean drawPathReverse(Path path, boolean hasPrev,
      float prevX, float prevY, float x, float y, boolean hasNext, float nextX,
      float nextY, float xRangeBand, boolean includeInitialLine, int clipLeft,
      int clipRight, int clipTop, int clipBottom) {
    float halfBand = (float) Math.floor(xRangeBand / 2);

    // In reverse, x1 is the right end. A zero band reaches back to prevX instead.
    float x1 = (xRangeBand > 0 || !hasPrev) ? x + (xRangeBand - halfBand) : prevX;
    float x2 = x - halfBand;

    if (x2 > clipRight || x1 < clipLeft) {
      return false;
    }

    // Clamp to the valid range.
    prevX = clamp(prevX, clipLeft, clipRight);
    x1 = clamp(x1, clipLeft, clipRight);
    x2 = clamp(x2, clipLeft, clipRight);

    y = clampWithBuffer(y, clipTop, clipBottom, offScreenBuffer);
    // nextY is clamped the same way because it becomes the vertical drop.
    nextY = clampWithBuffer(nextY, clipTop, clipBottom, offScreenBuffer);

    if (includeInitialLine) { // Create line to previous point
      path.lineTo(hasPrev ? prevX : x1, y);
    }

    // Draw the horizontal step
    path.lineTo(x2, y);

    // If there is another point to draw, jump vertically to next point and continue
    if (hasNext && x2 >= clipLeft) {
      path.lineTo(x2, nextY);
    }

    return true;
  }

  private static float clamp(float value, float min, float max) {
    return Math.max(min, Math.min(max, value));
  }

  private static float clampWithBuffer(float value, float min, float max, float buffer) {
    return Math.max(min - buffer, Math.min(max + buffer, value));
  }

  /*package*/ void setOffScreenBuffer(int offScreenBuffer) {
    this.offScreenBuffer = offScreenBuffer;
  }
}
