package com.google.android.libraries.aplos.chart.line.interpolator;

import android.graphics.Path;

/**
 * An {@link Interpolator} that draws a line that transitions at
 * the x values, transitions over a specified range and uses a Bezier curve
 * during the transition.
 */
public class CurvedStepInterpolator implements Interpolator {

  /**
   * Specifies the width of the transition between data points. Values greater than 1 will be treated
   * as a fixed pixel width. Values from 0 to 1 are treated as a percentage of the step width.
   */
  private float transitionStepPercentOrFixed = 0.1f;

  /**
   * Controls the look and feel of the curve used in the transition between steps.
   */
  private float curveControlPointTransitionPercent = 0.5f;

  /**
   * Sets the transition step percent or fixed pixel width.
   *
   * @param transitionStepPercentOrFixed the value to set
   * @return the current interpolator instance
   */
  public CurvedStepInterpolator setTransitionStepPercentOrFixed(float transitionStepPercentOrFixed) {
    this.transitionStepPercentOrFixed = transitionStepPercentOrFixed;
    return this;
  }

  /**
   * Sets the curve control point transition percent.
   *
   * @param curveControlPointTransitionPercent the value to set
   * @return the current interpolator instance
   */
  public CurvedStepInterpolator setCurveControlPointTransitionPercent(
      float curveControlPointTransitionPercent) {
    this.curveControlPointTransitionPercent = curveControlPointTransitionPercent;
    return this;
  }

  private static float clamp(float value, float min, float max) {
    return Math.max(min, Math.min(max, value));
  }

  @Override
  public boolean drawPathForward(Path path, boolean isAreaPath, boolean hasPrev,
      float prevX, float prevY, float x, float y, boolean hasNext, float nextX,
      float nextY, float xRangeBand, boolean includeInitialMove,
      int clipLeft, int clipRight, int clipTop, int clipBottom) {

    // The transition takes the last transitionWidth pixels of this point's band and ends at nextY
    // on the band's right edge. For example, xRangeBand 40 with 0.1 gives width 4 and a control
    // offset of 2 at 0.5; x = 100 then gives xStartBand 116 and xEndBand 120.
    float halfBand = xRangeBand / 2;

    // If the transitionStepPercentOrFixed is a value greater than 1, it is treated as
    // a fixed pixel width for the transition. A value less than or equal to 1 is
    // treated as a percentage of the rangeBand.
    float transitionWidth =
        (transitionStepPercentOrFixed > 1)
            ? Math.min(transitionStepPercentOrFixed, xRangeBand)
            : transitionStepPercentOrFixed * xRangeBand;
    float transitionCurveControlPointOffset =
        (transitionWidth * curveControlPointTransitionPercent);

    float xEndBand = x + halfBand;
    float xStartBand = xEndBand - transitionWidth;

    // This is never greater than clipLeft, and it serves as the lower limit for x clamping.
    int clipped = (int) Math.min(clipLeft, xStartBand);

    if (includeInitialMove) {
      float moveXPos = hasPrev ?  prevX : x - halfBand;
      moveXPos = clamp(moveXPos, clipped, clipRight);
      path.moveTo(moveXPos, y);
    }

    if (hasNext) {
      path.lineTo(Math.min(xStartBand, clipRight), y);

      // The flat run above stops at clipRight. When the curve would start off the right edge, the
      // path ends there at height y.
      if (xStartBand <= clipRight) { // skip curve if not visible
        path.cubicTo(
            xStartBand + transitionCurveControlPointOffset, y,
            xEndBand - transitionCurveControlPointOffset, nextY,
            xEndBand, nextY);
      }

    } else { // last point
      float lineXPos = x + halfBand;
      lineXPos = clamp(lineXPos, clipped, clipRight);
      path.lineTo(lineXPos, y);
    }
    return true;
  }

  @Override
  public boolean drawPathReverse(Path path, boolean hasPrev,
      float prevX, float prevY, float x, float y, boolean hasNext, float nextX,
      float nextY, float xRangeBand, boolean includeInitialLine, int clipLeft,
      int clipRight, int clipTop, int clipBottom) {
    float halfBand = xRangeBand / 2;

    // If the transitionStepPercentOrFixed is a value greater than 1, it is treated as
    // a fixed pixel width for the transition. A value less than or equal to 1 is
    // treated as a percentage of the rangeBand.
    float transitionWidth =
        (transitionStepPercentOrFixed > 1)
            ? Math.min(transitionStepPercentOrFixed, xRangeBand)
            : transitionStepPercentOrFixed * xRangeBand;
    float transitionCurveControlPointOffset =
        (transitionWidth * curveControlPointTransitionPercent);

    float xEndBand = x + halfBand;
    float xStartBand = xEndBand - transitionWidth;

    int clipped = (int) Math.min(clipLeft, xStartBand);

    // This walks right to left. If the transition starts at or past clipRight, nothing of it is
    // visible, so only a flat run at y to clipRight is kept.
    if (xStartBand >= clipRight) {
      if (includeInitialLine) { // initial line
        path.lineTo(clipRight, y);
      }

    } else {
      if (includeInitialLine) { // initial line
        float lineXPos = hasPrev ?  prevX : xEndBand;
        path.lineTo(lineXPos, prevY);
      }

      // The control points mirror the forward curve, so this curve runs right to left from prevY
      // at the band edge to y at xStartBand.
      path.cubicTo(xEndBand - transitionCurveControlPointOffset, prevY,
          xStartBand + transitionCurveControlPointOffset, y,
          xStartBand, y);
    }

    // This ends at the left band edge but never left of clipped.
    path.lineTo(Math.max(clipped, x - halfBand), y);
    return true;
  }

}
