package com.google.android.libraries.aplos.chart.common.errorwhiskers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.libraries.aplos.chart.common.Util;

/**
 * A default Error Bar whisker drawer.  Draws an extended line with '-'-shaped
 * edges at the ends.
 */
public class LineWhiskerDrawer implements ErrorWhiskerDrawer {
  /**
   * Full length of each end cap, in dips.
   */
  private static final int DEFAULT_EDGE_SIZE_DIPS = 10;

  private int edgeSize;

  public LineWhiskerDrawer(Context context) {
    // Truncated to whole pixels.
    edgeSize = (int) Util.dipToPixels(context, DEFAULT_EDGE_SIZE_DIPS);
  }

  public int getEdgeSize() {
    return edgeSize;
  }

  /** Sets the size of the whisker edge in pixels */
  public void setEdgeSize(int edgeSize) {
    this.edgeSize = edgeSize;
  }

  @Override
  public final void drawWhisker(Canvas canvas, int orientation, float createValuePx,
      float errorIntervalStartPx, float errorIntervalEndPx, RectF range, Paint paint) {
    // Integer division happens before the float conversion, so an odd size loses half a pixel. For
    // example, 11 gives e = 5.0 and caps 10 px wide.
    float e = edgeSize / 2;
    switch (orientation) {
      // The test box is padded by e on every side so partly visible caps still draw. Min and max
      // are used because the start pixel may be greater than the end pixel, as on a y axis that
      // grows downward.
      case 0:
        // VERTICAL: domain values change on the x-axis and measure
        // values change on the y-axis.
        if (range.intersects(createValuePx - e, Math.min(errorIntervalStartPx, errorIntervalEndPx) - e,
            createValuePx + e, Math.max(errorIntervalStartPx, errorIntervalEndPx) + e)) {
          canvas.drawLine(createValuePx, errorIntervalStartPx,
              createValuePx, errorIntervalEndPx, paint);
          drawStartEdge(canvas, orientation, createValuePx, errorIntervalStartPx, paint);
          drawEndEdge(canvas, orientation, createValuePx, errorIntervalEndPx, paint);
        }
        break;

      case 1:
        // HORIZONTAL: domain values change on the y-axis and measure
        // values change on the x-axis.
        if (range.intersects(Math.min(errorIntervalStartPx, errorIntervalEndPx) - e,
            createValuePx - e,
            Math.max(errorIntervalStartPx, errorIntervalEndPx) + e, createValuePx + e)) {
          canvas.drawLine(errorIntervalStartPx, createValuePx,
              errorIntervalEndPx, createValuePx, paint);
          drawStartEdge(canvas, orientation, errorIntervalStartPx, createValuePx, paint);
          drawEndEdge(canvas, orientation, errorIntervalEndPx, createValuePx, paint);
        }
        break;

      default:
        // Only orientations 0 and 1 are supported.
        throw new AssertionError();
    }
  }

  /**
   * Draws the starting edge (relative to the measure axis) of the whisker;
   * i.e., it draws a '-' shape at the start of the whisker line along the
   * measure axis.
   * Subclasses may override.
   */
  protected void drawStartEdge(Canvas canvas, int orientation, float startPxX, float startPxY,
      Paint paint) {
    drawEdge(canvas, orientation, startPxX, startPxY, paint);
  }

  /**
   * Draws the ending edge (relative to the measure axis) of the whisker;
   * i.e., it draws a '-' shape at the end of the whisker line along the
   * measure axis.
   * Subclasses may override.
   */
  protected void drawEndEdge(Canvas canvas, int orientation, float endPxX, float endPxY,
      Paint paint) {
    drawEdge(canvas, orientation, endPxX, endPxY, paint);
  }

  private void drawEdge(Canvas canvas, int orientation, float pxX, float pxY, Paint paint) {
    float e = edgeSize / 2;
    switch (orientation) {
      case 0:
        // VERTICAL: measure value changes on the y-axis.
        canvas.drawLine(pxX - e, pxY, pxX + e, pxY, paint);
        break;

      case 1:
        // HORIZONTAL: measure value changes on the x-axis.
        canvas.drawLine(pxX, pxY - e, pxX, pxY + e, paint);
        break;

      default:
        throw new AssertionError();
    }
  }
}
