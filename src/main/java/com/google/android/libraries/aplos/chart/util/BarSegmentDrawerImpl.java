package com.google.android.libraries.aplos.chart.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.libraries.aplos.guavalite.Preconditions;

/**
 * Implementation of a BarSegmentDrawer. Determines how individual rectangular segments get drawn
 * onto the canvas.
 *
 */
class BarSegmentDrawerImpl implements BarSegmentDrawer {

  private final PaintStyler paintStyler;
  /**
   * Overwritten by every rounded-segment draw instead of allocating a RectF per draw.
   */
  private final RectF reusableRect = new RectF();

  /**
   * Creates a BarSegmentDrawerImpl which will style drawn segments with the given paintStyler.
   *
   * @param styler the PaintStyler used to style segments
   */
  BarSegmentDrawerImpl(PaintStyler styler) {
    Preconditions.checkNotNull(styler);
    this.paintStyler = styler;
  }

  @Override
  public void drawVerticalSegment(Canvas canvas, float measureStart, float measureEnd,
      float domainStart, float barWidth, Paint paint) {
    // Styling runs first so that hasFill, hasStroke and the stroke offset all see the styled
    // Paint. The style change is left on the caller's Paint.
    paintStyler.stylePaint(paint);
    // The clamp is written into the caller's Paint, so later draws with the same Paint start from
    // the reduced width. A zero-length segment sets the width to 0.
    adjustStrokeWidth(paint, measureStart, measureEnd);
    // Strokes are centred on their geometry, so insetting by half the width keeps them inside the
    // bar. Example: width 4 gives offset 2.
    float offset = getStrokeOffset(paint);

    // FILL_AND_STROKE takes this branch. The offset is nonzero only when the style has a stroke.
    if (hasFill(paint)) {
      canvas.drawRect(domainStart + offset,
          Math.min(measureStart, measureEnd) + offset,
          domainStart + barWidth - offset,
          Math.max(measureStart, measureEnd) - offset, paint);
    } else {

      // Copying the sign of the bar's extent onto the offset picks the direction to offset the
      // line for the horizontal edge of the bar.
      float directionalOffset = Math.copySign(offset, measureStart - measureEnd);

      // Only the two long sides and the measureEnd edge are drawn; no line is drawn at
      // measureStart.
      canvas.drawLine(domainStart + offset, measureStart, domainStart + offset, measureEnd, paint);
      canvas.drawLine(domainStart, measureEnd + directionalOffset, 
          domainStart + barWidth, measureEnd + directionalOffset, paint);
      canvas.drawLine(domainStart + barWidth - offset, measureEnd, 
          domainStart + barWidth - offset, measureStart, paint);
    }
  }

  @Override
  public void drawHorizontalSegment(Canvas canvas, float measureStart, float measureEnd,
      float domainStart, float barWidth, Paint paint) {
    paintStyler.stylePaint(paint);
    adjustStrokeWidth(paint, measureStart, measureEnd);
    float offset = getStrokeOffset(paint);

    if (hasFill(paint)) {
      canvas.drawRect(Math.min(measureStart, measureEnd) + offset, 
          domainStart + offset,
          Math.max(measureStart, measureEnd) - offset, 
          domainStart + barWidth - offset, paint);
    } else {
      
      // Copying the sign of the bar's extent onto the offset picks the direction to offset the
      // line for the vertical edge of the bar.
      float directionalOffset = Math.copySign(offset, measureStart - measureEnd);

      canvas.drawLine(measureStart, domainStart + offset, 
          measureEnd, domainStart + offset, paint);
      canvas.drawLine(measureEnd + directionalOffset, domainStart, 
          measureEnd + directionalOffset, domainStart + barWidth, paint);
      canvas.drawLine(measureEnd, domainStart + barWidth - offset,
          measureStart, domainStart + barWidth - offset, paint);
    }
  }

  @Override
  public void drawVerticalRoundedSegment(Canvas canvas, float measureStart, float measureEnd,
      float domainStart, float barWidth, float cornerRadius, RectF fullRoundedBar, Paint paint) {
    paintStyler.stylePaint(paint);
    adjustStrokeWidth(paint, measureStart, measureEnd);
    float offset = getStrokeOffset(paint);

    // The clip trims the full rounded bar to this segment's measure range. The save/restore pair
    // keeps that clip from outliving the call.
    canvas.save();
    canvas.clipRect(domainStart, Math.min(measureStart, measureEnd),
        domainStart + barWidth, Math.max(measureStart, measureEnd));
    // The inset is applied to the copy, leaving fullRoundedBar untouched.
    reusableRect.set(fullRoundedBar);
    insetVerticalRectForStrokeWidth(reusableRect, offset, measureStart, measureEnd);
    canvas.drawRoundRect(reusableRect, cornerRadius, cornerRadius, paint);

    if (hasStroke(paint)) {
      
      // Example: measureStart 100, measureEnd 40, offset 2 gives +2, putting the line at 42,
      // inside the segment.
      float directionalOffset = Math.copySign(offset, measureStart - measureEnd);
      float lineMeasurePx = measureEnd + directionalOffset;
      float fullBarEndPx = measureStart > measureEnd ? reusableRect.top : reusableRect.bottom;
      
      // Pulls the line's ends in to where it meets the corner curve, so it stays inside the
      // rounded outline.
      float lineDomainPxOffset = calculateOuterEdgeWidthOffset(lineMeasurePx, fullBarEndPx, 
          cornerRadius);
      canvas.drawLine(domainStart + lineDomainPxOffset, lineMeasurePx, 
          domainStart + barWidth - lineDomainPxOffset, lineMeasurePx, paint);
    }
    canvas.restore();
  }

  @Override
  public void drawHorizontalRoundedSegment(Canvas canvas, float measureStart, 
      float measureEnd, float domainStart, float barWidth, float cornerRadius,
      RectF fullRoundedBar, Paint paint) {
    paintStyler.stylePaint(paint);
    adjustStrokeWidth(paint, measureStart, measureEnd);
    float offset = getStrokeOffset(paint);

    canvas.save();
    canvas.clipRect(Math.min(measureStart, measureEnd), domainStart,
        Math.max(measureStart, measureEnd), domainStart + barWidth);
    reusableRect.set(fullRoundedBar);
    insetHorizontalRectForStrokeWidth(reusableRect, offset, measureStart, measureEnd);
    canvas.drawRoundRect(reusableRect, cornerRadius, cornerRadius, paint);

    if (hasStroke(paint)) {
      float directionalOffset = Math.copySign(offset, measureStart - measureEnd);
      float lineMeasurePx = measureEnd + directionalOffset;
      float fullBarEndPx = measureStart > measureEnd ? reusableRect.left : reusableRect.right;
      
      float lineDomainPxOffset = calculateOuterEdgeWidthOffset(lineMeasurePx, fullBarEndPx, 
          cornerRadius);
      canvas.drawLine(lineMeasurePx, domainStart + lineDomainPxOffset, lineMeasurePx, 
          domainStart + barWidth - lineDomainPxOffset, paint);
    }
    canvas.restore();
  }
  
  @Override
  public void drawVerticalStackLine(Canvas canvas, float measure, float domainStart, float barWidth, 
      Paint paint) {
    canvas.drawLine(domainStart, measure, domainStart + barWidth, measure, paint);
  }
  
  @Override
  public void drawHorizontalStackLine(Canvas canvas, float measure, float domainStart, float barWidth, 
      Paint paint) {
    canvas.drawLine(measure, domainStart, measure, domainStart + barWidth, paint);
  }

  /**
   * FILL_AND_STROKE counts as both stroke and fill.
   */
  private static boolean hasStroke(Paint paint) {
    return paint.getStyle() == Paint.Style.STROKE || 
        paint.getStyle() == Paint.Style.FILL_AND_STROKE;
  }

  private static boolean hasFill(Paint paint) {
    return paint.getStyle() == Paint.Style.FILL || paint.getStyle() == Paint.Style.FILL_AND_STROKE;
  }

  /**
   * Limits the stroke width of the paint to the length of the segment in the measure dimension.
   *
   * @param paint the Paint to be modified
   */
  private static void adjustStrokeWidth(Paint paint, float measureStart, float measureEnd) {
    float newStrokeWidth = Math.min(paint.getStrokeWidth(), Math.abs(measureStart - measureEnd));
    paint.setStrokeWidth(newStrokeWidth);
  }

  private static float getStrokeOffset(Paint paint) {
    return hasStroke(paint) ? paint.getStrokeWidth() / 2 : 0;
  }

  /**
   * Insets the rect by the stroke offset on both edges in the domain dimension (horizontal if this
   * is a vertical bar), to avoid spilling over onto a neighboring bar, and on the edge at
   * {@code measureEnd} in the measure dimension.
   */
  private static void insetVerticalRectForStrokeWidth(RectF rect, float offsetPx,
      float measureStart, float measureEnd) {
    // In the measure dimension only the edge at measureEnd is inset; the measureStart edge is left
    // as given.
    rect.left += offsetPx;
    rect.right -= offsetPx;
    if (measureStart >= measureEnd) {
      rect.top += offsetPx;
    } else {
      rect.bottom -= offsetPx;
    }
  }

  /**
   * Taking the same approach as insetVerticalRectForStrokeWidth but for horizontal bars.
   */
  private static void insetHorizontalRectForStrokeWidth(RectF rect, float offsetPx, 
      float measureStart, float measureEnd) {
    rect.top += offsetPx;
    rect.bottom -= offsetPx;
    if (measureStart >= measureEnd) {
      rect.left += offsetPx;
    } else {
      rect.right -= offsetPx;
    }
  }

  /**
   * When we draw a segment of a rounded rectangle that is not the outermost edge, we need to
   * calculate the offset for the horizontal edges. This is because we've clipped the segment of
   * interest into a simple rectangle, which doesn't respect the curved edges.
   *
   * @param linePx the measureLength at which the line should be drawn
   * @param fullBarEndPx the measureLength of the outermost edge of the bar
   * @param cornerRadius the radius of the rounded rectangle corner
   */
  private static float calculateOuterEdgeWidthOffset(float linePx, float fullBarEndPx, 
      float cornerRadius) {
    float measureDistance = Math.abs(linePx - fullBarEndPx);
    // There is no offset if the line distance is outside of the corner circle.
    if (measureDistance >= cornerRadius) {
      return 0;
    } else {
      float distance = cornerRadius - measureDistance;
      return cornerRadius - (float) Math.sqrt((cornerRadius * cornerRadius) - (distance * distance));
    }
  }
}
