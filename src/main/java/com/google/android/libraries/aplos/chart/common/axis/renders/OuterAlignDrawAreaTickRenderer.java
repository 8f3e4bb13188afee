/*
 * Draws axis ticks with their labels pinned to the outer edge of the axis box, plus a grid line
 * that runs from just past the label to the far edge of the draw area.
 * updateTickPositionAndDimensions measures each label at its target rotation against the incoming
 * scale, which sets the tick's axis extent and the space it claims. renderTick and renderLabel
 * later draw at the tick's current animated position, rounded to whole pixels. The same two
 * private alignment helpers feed both measuring and drawing. The shared rectangle is overwritten
 * for every label.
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
 * Tick renderer which aligns labels to the outer edge of the axis and extends the tick lines
 * across the draw area.
 *
 * @param <D> The domain type.
 */
public class OuterAlignDrawAreaTickRenderer<D> extends BaseAnimatingTickRenderer<D> {

  /**
   * Reusable Rect for text rendering.
   */
  private Rect reusableRect = new Rect();

  /**
   * Shared by measureText and renderLabel, so measuring and drawing go through the same
   * StringRendererImpl instance.
   */
  private StringRenderer stringRenderer = new StringRendererImpl();

  public OuterAlignDrawAreaTickRenderer(Context context, AttributeSet attrs) {}

  @Override
  protected void renderLabel(Canvas canvas, AnimatedTick<D> tick, Rect axisBoundaries,
      Rect drawBoundaries, Orientation orientation, TextPaint paint) {
    float rotation = tick.getRotation();

    // Tick positions are in view coordinates, and rounding snaps the label anchor to a whole
    // pixel; for example, 120.6 becomes 121.
    float axisScaledPosition = Math.round(tick.getPosition());

    Paint.Align horizontalAlignment = getHorizontalAlignment(orientation, rotation);
    VerticalAlign verticalAlignment = getVerticalAlignment(orientation, rotation);
    float x;
    float y;
    // The gap from the outer edge applies only when a tick mark is drawn, so with a tick length of
    // 0 the label sits flush against the outer edge. renderTick follows the same rule when it
    // works out where the grid line starts.
    int startLabelOffset = (getConfig().getTickLength() > 0)  ?
        getConfig().getLabelOffset() : 0;
    // Each case puts the anchor on the outer edge of the axis box, moved inward by the gap, at the
    // tick position along the axis. The rectangle handed to drawText spans the draw area along the
    // axis and the axis box across it.
    switch (orientation) {
      case TOP:
        x = axisScaledPosition;
        y = axisBoundaries.top + startLabelOffset;
        reusableRect.set(drawBoundaries.left, axisBoundaries.top,
            drawBoundaries.right, axisBoundaries.bottom);
        break;
      case RIGHT:
        x = axisBoundaries.right - startLabelOffset;
        y = axisScaledPosition;
        reusableRect.set(axisBoundaries.left, drawBoundaries.top, axisBoundaries.right,
            drawBoundaries.bottom);
        break;
      case BOTTOM:
        x = axisScaledPosition;
        y = axisBoundaries.bottom - startLabelOffset;
        reusableRect.set(drawBoundaries.left, axisBoundaries.top,
            drawBoundaries.right, axisBoundaries.bottom);
        break;
      case LEFT:
      default:
        x = axisBoundaries.left + startLabelOffset;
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

  /**
   * Alignment comes only from orientation and rotation, so a given label measures the same at
   * every position on an axis.
   */
  protected StringRenderer.StringMeasurement measureText(float rotation, Orientation orientation,
      CharSequence label, TextPaint labelPaint) {
    StringWithMetaData measuredLabel = StringWithMetaData.convert(label);
    Paint.Align horizontalAlignment = getHorizontalAlignment(orientation, rotation);
    VerticalAlign verticalAlignment = getVerticalAlignment(orientation, rotation);
    return stringRenderer.measure(measuredLabel, labelPaint, horizontalAlignment, verticalAlignment,
        rotation);
  }

  @Override
  protected void updateTickPositionAndDimensions(AnimatedTick<D> tick,
      Scale<D> incomingScale, Orientation orientation, TextPaint labelPaint) {
    // Uses the incoming scale, so the extents describe where the tick will end up rather than
    // where it is drawn now.
    float axisPosition = incomingScale.apply(tick.getDomainValue());

    // A tick without a label claims no space and covers a zero-width extent at its own position.
    if (tick.getLabel() == null) {
      tick.setDimensions(new Dimensions(0, 0));
      tick.setAxisBounds(new Extents<Float>(axisPosition, axisPosition));

    } else {
      // Measured at the target rotation, which is the angle the tick animates toward, not the one
      // it is drawn at now.
      StringRenderer.StringMeasurement measurement =
          measureText(tick.getTargetRotation(), orientation, tick.getLabel(), labelPaint);
      if (orientation == Orientation.TOP || orientation == Orientation.BOTTOM) {
        // The measure offset moves the start of the extent from the tick position to the label's
        // leading edge. For example, a position of 100, an offset of -20 and a slice width of 40
        // give extents from 80 to 120.
        float newPosition = axisPosition + measurement.getHorizontalMeasureOffset();
        tick.setAxisBounds(new Extents<Float>(newPosition,
            newPosition + measurement.getHorizontalSliceWidth()));
        // The label offset is always added across the axis here, even when the tick length is 0
        // and renderLabel uses no gap.
        tick.setDimensions(new Dimensions(measurement.getOuterBoxWidth(),
            measurement.getOuterBoxHeight() + getConfig().getLabelOffset()));
      } else {
        float newPosition = axisPosition + measurement.getVerticalMeasureOffset();
        tick.setAxisBounds(new Extents<Float>(newPosition,
            newPosition + measurement.getVerticalSliceHeight()));
        tick.setDimensions(new Dimensions(measurement.getOuterBoxWidth() +
           getConfig().getLabelOffset(), measurement.getOuterBoxHeight()));
      }
    }
  }

  @Override
  protected void renderTick(Canvas canvas, AnimatedTick<D> tick, Rect axisBoundaries,
      Rect drawBoundaries, Orientation orientation, Paint paint) {
    float axisScaledPosition = Math.round(tick.getPosition());

    // Measured at the current rotation with the configured label paint, because the grid line has
    // to start past the label as it is drawn now.
    StringRenderer.StringMeasurement measurement =
      measureText(tick.getRotation(), orientation, tick.getLabel(), getConfig().getLabelPaint());
    int stringHeight = measurement.getOuterBoxHeight();
    int stringWidth = measurement.getOuterBoxWidth();

    int outerLabelOffsetWidth = 0;
    int outerLabelOffsetHeight = 0;

    int tickLength = getConfig().getTickLength();

    // Both offsets stay 0 when the measured box has a zero side. Otherwise, with a label offset of
    // 8, a tick length of 4 and a label 12 tall, both offsets are 4, and a TOP grid line starts at
    // 4+4+12+4 = 24 below the top edge, just past a label spanning 8 to 20. With a tick length of
    // 0, the offsets are 8 and 0, and the line starts at 0+0+12+8 = 20.
    if (stringHeight != 0 && stringWidth != 0) {
      outerLabelOffsetHeight = getConfig().getLabelOffset() - tickLength;
      outerLabelOffsetWidth = (tickLength > 0) ? outerLabelOffsetHeight : 0;
    }
    switch (orientation) {
      case TOP:
        if (tickLength > 0) {
          // Draw the tick line
          canvas.drawLine(axisScaledPosition, axisBoundaries.top + tickLength, axisScaledPosition,
              axisBoundaries.top, paint);
        }

        // The grid line crosses the whole draw area to its bottom edge and uses the same paint as
        // the tick mark.
        canvas.drawLine(axisScaledPosition, axisBoundaries.top + tickLength
          + outerLabelOffsetWidth + stringHeight + outerLabelOffsetHeight,
          axisScaledPosition, drawBoundaries.bottom, paint);
        break;
      case RIGHT:
        if (tickLength > 0) {
          // Draw the tick line
          canvas.drawLine(axisBoundaries.right - tickLength, axisScaledPosition,
              axisBoundaries.right, axisScaledPosition, paint);
        }

        // Vertical axes step past the label's width rather than its height, and the line runs
        // leftward to the left edge of the draw area.
        canvas.drawLine(axisBoundaries.right - tickLength - outerLabelOffsetWidth - stringWidth
          - outerLabelOffsetHeight,
          axisScaledPosition, drawBoundaries.left, axisScaledPosition, paint);
        break;
      case BOTTOM:
        if (tickLength > 0) {
          // Draw the tick line
          canvas.drawLine(axisScaledPosition, axisBoundaries.bottom - tickLength, axisScaledPosition,
              axisBoundaries.bottom, paint);
        }

        canvas.drawLine(axisScaledPosition, axisBoundaries.bottom
          - tickLength - outerLabelOffsetWidth - stringHeight - outerLabelOffsetHeight,
          axisScaledPosition, drawBoundaries.top, paint);
        break;
      case LEFT:
      default:
        if (tickLength > 0) {
          // Draw the tick line
          canvas.drawLine(axisBoundaries.left + tickLength, axisScaledPosition, axisBoundaries.left,
              axisScaledPosition, paint);
        }
        canvas.drawLine(axisBoundaries.left + tickLength + outerLabelOffsetWidth + stringWidth +
           outerLabelOffsetHeight,
           axisScaledPosition, drawBoundaries.right, axisScaledPosition, paint);
    }
  }

  /**
   * Determines a Align of how text of a given rotation aligns with the axis.
   */
  private Paint.Align getHorizontalAlignment(Orientation orientation, float rotation) {
    // Apart from the centred cases, each choice here is the reverse of the one SimpleTickRenderer
    // makes, matching an anchor on the opposite edge of the axis box.
    switch (orientation) {
      case TOP:
        if (rotation == 0) {
          return Paint.Align.CENTER;
        } else if (rotation > 0) {
          return Paint.Align.LEFT;
        } else {
          return Paint.Align.RIGHT;
        }

      case RIGHT:
        // Only exactly 90 or -90 counts as vertical text. Any other angle, such as 45, is
        // right-aligned against the anchor near the axis box's right edge.
        if (rotation == 90 || rotation == -90) {
          return Paint.Align.CENTER;
        } else {
          return Paint.Align.RIGHT;
        }

      case BOTTOM:
        if (rotation == 0) {
          return Paint.Align.CENTER;
        } else if (rotation > 0) {
          return Paint.Align.RIGHT;
        } else {
          return Paint.Align.LEFT;
        }

      case LEFT:
      default:
        if (rotation == 90 || rotation == -90) {
          return Paint.Align.CENTER;
        } else {
          return Paint.Align.LEFT;
        }
    }
  }

  /**
   * Determines the vertical alignment of how text of a given rotation aligns with the axis.
   */
  private VerticalAlign getVerticalAlignment(Orientation orientation, float rotation) {
    // Unrotated labels hang from or stand on the outer edge. TOP aligns the text's top to an
    // anchor near the top edge, and BOTTOM aligns the text's bottom to an anchor near the bottom
    // edge. The choices for vertical axes are again the reverse of SimpleTickRenderer's.
    switch (orientation) {
      case TOP:
        if (rotation == 0) {
          return VerticalAlign.TOP;
        } else {
          return VerticalAlign.CENTER;
        }

      case RIGHT:
        if (rotation == 90) {
          return VerticalAlign.TOP;
        } else if (rotation == -90) {
          return VerticalAlign.BOTTOM;
        } else {
          return VerticalAlign.CENTER;
        }

      case BOTTOM:
        if (rotation == 0) {
          return VerticalAlign.BOTTOM;
        } else {
          return VerticalAlign.CENTER;
        }

      case LEFT:
      default:
        if (rotation == 90) {
          return VerticalAlign.BOTTOM;
        } else if (rotation == -90) {
          return VerticalAlign.TOP;
        } else {
          return VerticalAlign.CENTER;
        }
    }
  }
}
