package com.google.android.libraries.aplos.chart.common.axis.renders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.android.libraries.aplos.chart.common.axis.Orientation;

/**
 * A simple AxisRenderer that draws ticks perpendicular to the Orientation. Ticks extend from the
 * axis into the draw area.
 *
 * @param <D> The type of the domain used for Ticks and Labels.
 */
public class DrawAreaTickRenderer<D> extends SimpleTickRenderer<D> {

  public DrawAreaTickRenderer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  // Begin SimpleTickRenderer interface.

  /**
   * Renders a Tick at the provided position and Orientation, extending across the draw area.
   */
  @Override
  protected void renderTick(Canvas canvas, AnimatedTick<D> tick, Rect axisBoundaries,
      Rect drawBoundaries, Orientation orientation, Paint linePaint) {
    // The animated position can fall between pixels. Rounding puts the line on a whole pixel.
    float axisScaledPosition = Math.round(tick.getPosition());

    switch (orientation) {
      // This case comes first but covers LEFT and any orientation not listed.
      default:
        // If the orientation is left, draw the tick extending from the right edge of the bounds.
        canvas.drawLine(axisBoundaries.right - getConfig().getTickLength(), axisScaledPosition,
            drawBoundaries.right, axisScaledPosition, linePaint);
        break;
      case RIGHT:
        // If the orientation is right, draw the tick extending from the left edge of the bounds.
        canvas.drawLine(axisBoundaries.left + getConfig().getTickLength(), axisScaledPosition,
            drawBoundaries.left, axisScaledPosition, linePaint);
        break;
      case TOP:
        // If the orientation is top, draw the tick from the bottom edge of the bounds.
        canvas.drawLine(axisScaledPosition, axisBoundaries.bottom - getConfig().getTickLength(),
            axisScaledPosition, drawBoundaries.bottom, linePaint);
        break;
      case BOTTOM:
        // If the orientation is bottom, draw the tick from the top edge of the bounds.
        canvas.drawLine(axisScaledPosition, axisBoundaries.top + getConfig().getTickLength(),
            axisScaledPosition, drawBoundaries.top, linePaint);
        break;
    }
  }
}
