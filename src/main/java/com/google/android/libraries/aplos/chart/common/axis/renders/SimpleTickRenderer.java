/*
 * Draws a short tick mark and its label against one edge of the axis box: the bottom edge for TOP,
 * the top edge for BOTTOM, the left edge for RIGHT and the right edge for LEFT. No grid line is
 * drawn. updateTickPositionAndDimensions measures each label at the tick's target rotation against
 * the incoming scale to set its axis extent and the space it needs. renderTick and renderLabel
 * later draw at the current animated position, rounded to whole pixels. The alignment methods are
 * protected and receive the tick, so a subclass such as OuterJustifiedTickRenderer can choose
 * alignment per tick, and that choice reaches both measuring and drawing.
 */
package com.google.android.libraries.aplos.chart.common.axis.renders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.google.android.libraries.aplos.chart.common.Dimensions;
import com.google.android.libraries.aplos.chart.common.axis.Orientation;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.chart.util.StringRenderer;
import com.google.android.libraries.aplos.chart.util.StringRenderer.VerticalAlign;
import com.google.android.libraries.aplos.chart.util.StringRendererImpl;
import com.google.android.libraries.aplos.chart.util.StringWithMetaData;

/**
 * Render ticks along an axis in a line.
 *
 * @param <D> The domain type.
 */
public class SimpleTickRenderer<D> extends BaseAnimatingTickRenderer<D> {

  /**
   * Reusable Rect for text rendering.
   */
  private Rect reusableRect = new Rect();

  /**
   * Shared by measureText and renderLabel, so measuring and drawing use the same
   * StringRendererImpl instance.
   */
  private StringRenderer stringRenderer = new StringRendererImpl();

  public SimpleTickRenderer(Context context, AttributeSet attrs)  {}


  @Override
  protected  void renderLabel(Canvas canvas, AnimatedTick<D> tick,
      Rect axisBoundaries, Rect drawBoundaries, Orientation orientation, TextPaint paint) {

    // Uses the current rotation, which may still be animating toward the target rotation that was
    // measured.
    float rotation = tick.getRotation();

    // Since position for animated ticks are in the view coordinates, we round to get pixels.
    float axisScaledPosition = Math.round(tick.getPosition());

    // Determine the alignment of our string based on rotation and orientation. We
    // use the position parameter so that we have exact pixel placement.
    Paint.Align horizontalAlignment = getHorizontalAlignment(orientation, rotation, tick);
    VerticalAlign verticalAlignment = getVerticalAlignment(orientation, rotation, tick);
    float x;
    float y;
    // The anchor sits the label offset away from the edge the ticks are drawn on, whatever the
    // tick length. For example, on a TOP axis whose bottom is at 60 with an offset of 8, the
    // bottom-aligned text ends at y = 52. The rectangle given to drawText spans the draw area
    // along the axis and the axis box across it.
    switch (orientation) {
      case TOP:
        x = axisScaledPosition;
        y = axisBoundaries.bottom - getConfig().getLabelOffset();
        reusableRect.set(drawBoundaries.left, axisBoundaries.top,
            drawBoundaries.right, axisBoundaries.bottom);
        break;
      case RIGHT:
        x = axisBoundaries.left + getConfig().getLabelOffset();
        y = axisScaledPosition;
        reusableRect.set(axisBoundaries.left, drawBoundaries.top, axisBoundaries.right,
            drawBoundaries.bottom);
        break;
      case BOTTOM:
        x = axisScaledPosition;
        y = axisBoundaries.top + getConfig().getLabelOffset();
        reusableRect.set(drawBoundaries.left, axisBoundaries.top,
            drawBoundaries.right, axisBoundaries.bottom);
        break;
      case LEFT:
      default:
        x = axisBoundaries.right - getConfig().getLabelOffset();
        y = axisScaledPosition;
        reusableRect.set(axisBoundaries.left, drawBoundaries.top, axisBoundaries.right,
            drawBoundaries.bottom);
        break;
    }

    // A null label draws nothing, although the anchor and rectangle above are still computed.
    if (tick.getLabel() != null) {
      stringRenderer.drawText(tick.getLabel(), canvas, x, y, reusableRect, paint,
          horizontalAlignment, verticalAlignment, rotation, getConfig().getEllipsizeLongTicks());
    }
  }

  @Override
  protected void renderTick(Canvas canvas, AnimatedTick<D> tick,
      Rect axisBoundaries, Rect drawBoundaries, Orientation orientation, Paint paint) {
    // Rounded like the label anchor, so each tick mark lines up with its label to the pixel.
    float axisScaledPosition = Math.round(tick.getPosition());

    // Render the tick in the space appropriate for the orientation.
    switch (orientation) {
      // Each tick mark runs from the edge into the axis box by the tick length; with a tick length
      // of 0 both end points are equal.
      case TOP:
        // Draw the tick line
        canvas.drawLine(axisScaledPosition, axisBoundaries.bottom - getConfig().getTickLength(),
            axisScaledPosition, axisBoundaries.bottom, paint);
        break;
      case RIGHT:
        // Draw the tick line
        canvas.drawLine(axisBoundaries.left + getConfig().getTickLength(), axisScaledPosition,
            axisBoundaries.left, axisScaledPosition, paint);
        break;
      case BOTTOM:
        // Draw the tick line
        canvas.drawLine(axisScaledPosition, axisBoundaries.top + getConfig().getTickLength(),
            axisScaledPosition, axisBoundaries.top, paint);
        break;
      case LEFT:
      default:
        // Draw the tick line
        canvas.drawLine(axisBoundaries.right - getConfig().getTickLength(), axisScaledPosition,
            axisBoundaries.right, axisScaledPosition, paint);
    }
  }

  /**
   * Takes the alignment from the caller instead of computing it, so whatever alignment an
   * overriding subclass picks per tick is what gets measured.
   */
  protected StringRenderer.StringMeasurement measureText(Paint.Align horizontalAlignment,
      VerticalAlign verticalAlignment, float rotation, CharSequence label, TextPaint labelPaint) {
    StringWithMetaData measuredLabel = StringWithMetaData.convert(label);
     return stringRenderer.measure(measuredLabel, labelPaint, horizontalAlignment,
        verticalAlignment, rotation);
  }

  @Override
  protected void updateTickPositionAndDimensions(AnimatedTick<D> tick,
      Scale<D> incomingScale, Orientation orientation, TextPaint labelPaint) {
    // Uses the incoming scale, so the extents describe where the tick will end up after animating.
    float axisPosition = incomingScale.apply(tick.getDomainValue());
    // A tick without a label claims no space and covers a zero-width extent at its own position.
    if (tick.getLabel() == null) {
      tick.setDimensions(new Dimensions(0, 0));
      tick.setAxisBounds(new Extents<Float>(axisPosition, axisPosition));

    } else {
      // Determine the alignment of our string based on rotation and orientation.
      Paint.Align horizontalAlignment =
        getHorizontalAlignment(orientation, tick.getTargetRotation(), tick);
      VerticalAlign verticalAlignment =
        getVerticalAlignment(orientation, tick.getTargetRotation(), tick);
      // Measured at the target rotation, which is the angle the tick animates toward.
      StringRenderer.StringMeasurement measurement =
        measureText(horizontalAlignment, verticalAlignment, tick.getTargetRotation(), tick.getLabel(),
            labelPaint);
      if (orientation == Orientation.TOP || orientation == Orientation.BOTTOM) {
        // The measure offset moves the start of the extent from the tick position to the label's
        // leading edge. For example, a position of 100, an offset of -20 and a slice width of 40
        // give extents from 80 to 120.
        float newPosition = axisPosition + measurement.getHorizontalMeasureOffset();
        tick.setAxisBounds(new Extents<Float>(newPosition,
            newPosition + measurement.getHorizontalSliceWidth()));
        // The label offset is added across the axis, matching the gap renderLabel leaves between
        // the edge and the label.
        tick.setDimensions(new Dimensions(measurement.getOuterBoxWidth(),
            measurement.getOuterBoxHeight() + getConfig().getLabelOffset()));
      } else {
        // Vertical axes use the vertical offset and slice height, so their extents run along y.
        float newPosition = axisPosition + measurement.getVerticalMeasureOffset();
        tick.setAxisBounds(new Extents<Float>(newPosition,
            newPosition + measurement.getVerticalSliceHeight()));
        tick.setDimensions(new Dimensions(measurement.getOuterBoxWidth() +
           getConfig().getLabelOffset(), measurement.getOuterBoxHeight()));
      }
    }
  }

  /**
   * Determines a Align of how text of a given rotation aligns with the axis.
   */
  protected  Paint.Align getHorizontalAlignment(Orientation orientation, float rotation,
                                                AnimatedTick<D> tick) {
    // The tick is not used here; the parameter lets subclasses choose alignment per tick. Angled
    // labels on a TOP axis, whose anchor is near the bottom edge, align right for positive
    // rotations and left for negative ones.
    switch (orientation) {
      case TOP:
        if (rotation == 0) {
          return Paint.Align.CENTER;
        } else if (rotation > 0) {
          return Paint.Align.RIGHT;
        } else {
          return Paint.Align.LEFT;
        }

      case RIGHT:
        // Only exactly 90 or -90 counts as vertical text. Any other angle, such as 45, is
        // left-aligned to the anchor near the axis box's left edge.
        if (rotation == 90 || rotation == -90) {
          return Paint.Align.CENTER;
        } else {
          return Paint.Align.LEFT;
        }

      case BOTTOM:
        if (rotation == 0) {
          return Paint.Align.CENTER;
        } else if (rotation > 0) {
          return Paint.Align.LEFT;
        } else {
          return Paint.Align.RIGHT;
        }

      case LEFT:
      default:
        if (rotation == 90 || rotation == -90) {
          return Paint.Align.CENTER;
        } else {
          return Paint.Align.RIGHT;
        }
    }
  }

  /**
   * Determines the vertical alignment of how text of a given rotation aligns with the axis.
   */
  protected StringRenderer.VerticalAlign getVerticalAlignment(Orientation orientation, float rotation,
      AnimatedTick<D> tick) {
    // Unrotated labels hug the anchor edge: TOP text sits above it and BOTTOM text hangs below it.
    // Text at exactly ±90 on vertical axes is aligned to its top or bottom according to the sign,
    // and every other angle is centred.
    switch (orientation) {
      case TOP:
        if (rotation == 0) {
          return StringRenderer.VerticalAlign.BOTTOM;
        } else {
          return StringRenderer.VerticalAlign.CENTER;
        }

      case RIGHT:
        if (rotation == 90) {
          return StringRenderer.VerticalAlign.BOTTOM;
        } else if (rotation == -90) {
          return StringRenderer.VerticalAlign.TOP;
        } else {
          return StringRenderer.VerticalAlign.CENTER;
        }

      case BOTTOM:
        if (rotation == 0) {
          return StringRenderer.VerticalAlign.TOP;
        } else {
          return StringRenderer.VerticalAlign.CENTER;
        }

      case LEFT:
      default:
        if (rotation == 90) {
          return StringRenderer.VerticalAlign.TOP;
        } else if (rotation == -90) {
          return StringRenderer.VerticalAlign.BOTTOM;
        } else {
          return StringRenderer.VerticalAlign.CENTER;
        }
    }
  }
}
