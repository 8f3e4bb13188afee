package com.google.android.libraries.aplos.chart.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.libraries.aplos.chart.bar.Bar;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles rendering of a collection of Bars.
 */
public final class SimpleBarDrawer implements BarDrawer {
  /**
   * Reused for every bar to avoid allocating a rect per draw. It is rebuilt by
   * updateFullRoundedBar before each rounded bar's segments use it.
   */
  private final RectF fullRoundedBar = new RectF();

  /**
   * Holds the caller's paint from save to restore around each segment, so per-segment colour
   * changes do not leak to the next segment or to the caller.
   */
  private final Paint savedPaint = new Paint();

  /**
   * The segment drawers, keyed by fill style.
   */
  private final Map<String, BarSegmentDrawer> segmentDrawers = new HashMap<>();

  /**
   * Create an empty drawer and add the common default drawers (such as our basic solids and
   * hollows).
   */
  public SimpleBarDrawer() {
    init();
  }

  /**
   * Caller-supplied drawers win for any key; init only fills in the default keys that are missing.
   */
  public SimpleBarDrawer(Map<String, BarSegmentDrawer> drawers) {
    segmentDrawers.putAll(drawers);

    init();
  }

  /**
   * Ensures an aplos.SOLID entry exists for the fallback in getSegmentDrawer.
   */
  void init() {
    if (!segmentDrawers.containsKey("aplos.HOLLOW")) {
      segmentDrawers.put("aplos.HOLLOW", BarSegmentDrawerFactory.createHollowDrawer());
    }
    if (!segmentDrawers.containsKey("aplos.SOLID")) {
      segmentDrawers.put("aplos.SOLID", BarSegmentDrawerFactory.createFillDrawer());
    }
  }

  @Override
  public void drawBar(Canvas canvas, Bar bar, BarDirection barDirection, RectF clip,
      Paint segmentPaint, Paint stackLinePaint) {

    // An empty bar returns before stack lines as well as segments.
    if (bar.getSegments().isEmpty()) {
      // No segments to draw, so bail.
      return;
    }

    // Get the min and max so they only have to be calculated once
    // per bar. Also round to nearest numbers to reduce pixel spam.
    float domainPx = Math.round(bar.getDomainPx());
    // Widths under 0.5 round to 0 (for example 0.4 gives 0), and the bar is skipped.
    float barWidth = Math.round(bar.getWidth());

    // zero no-draw optimization
    if (barWidth == 0.0f) {
      return;
    }

    // Draw each segment, then the stack lines between them if requested.
    drawBarSegments(canvas, bar, barDirection, clip, domainPx, barWidth, segmentPaint);
    if (bar.isDrawStackLine()) {
      drawStackSegmentLines(canvas, bar, barDirection, clip, domainPx, barWidth, stackLinePaint);
    }
  }

  /**
   * For a given style, look up the appropriate drawer and return it.
   *
   * @param fillStyle The fillstyle to look up the drawer for.
   */
  BarSegmentDrawer getSegmentDrawer(String fillStyle) {
    // Unknown fill styles fall back to the solid drawer.
    if (segmentDrawers.containsKey(fillStyle)) {
      return segmentDrawers.get(fillStyle);
    }

    // Otherwise, try to return the solid style as a last-ditch effort.
    return segmentDrawers.get("aplos.SOLID");
  }

  private void drawBarSegments(Canvas canvas, Bar bar, BarDirection direction, RectF clip,
      float domainPx, float barWidth, Paint segmentPaint) {
    // If the corner radius is greater than 0, this bar needs rounded corners.
    boolean roundedCorners = bar.getCornerRadius() > 0;
    // Computed once per bar and passed to every segment, so the rounded outline spans the whole
    // bar rather than each segment.
    if (roundedCorners) {
      updateFullRoundedBar(bar, direction, domainPx, barWidth);
    }

    // Draw the individual segments
    for (int i = 0; i < bar.getSegments().size(); i++) {
      Bar.BarSegment segment = bar.getSegments().get(i);

      // Check whether the segment should be rendered by clip.
      if (isSegmentOutsideBounds(clip, direction, segment, domainPx, barWidth)) {
        // Skipped before the paint is saved, so no restore is needed for it.
        continue;
      }

      BarSegmentDrawer barSegmentDrawer = getSegmentDrawer(segment.getFillStyle());

      // Paired with restorePaintProperties below. Anything the segment drawer changes on the paint
      // is reverted too.
      savePaintProperties(segmentPaint);
      // Set the color for this segment.
      segmentPaint.setColor(segment.getColor());

      // Rounded to whole pixels like domainPx and barWidth, so segment edges line up.
      float segmentOffsetPx = Math.round(segment.getOffsetPx());
      float segmentMeasure = Math.round(segment.getMeasurePx());

      // Allow the bar drawer to actually draw the segment.
      switch (direction) {
        case HORIZONTAL:
          if (roundedCorners) {
            barSegmentDrawer.drawHorizontalRoundedSegment(canvas, segmentOffsetPx, segmentMeasure,
                domainPx, barWidth, bar.getCornerRadius(), fullRoundedBar, segmentPaint);
          } else {
            barSegmentDrawer.drawHorizontalSegment(canvas, segmentOffsetPx, segmentMeasure,
                domainPx, barWidth, segmentPaint);
          }
          break;
        case VERTICAL:
          if (roundedCorners) {
            barSegmentDrawer.drawVerticalRoundedSegment(canvas, segmentOffsetPx, segmentMeasure,
                domainPx, barWidth, bar.getCornerRadius(), fullRoundedBar, segmentPaint);
          } else {
            barSegmentDrawer.drawVerticalSegment(canvas, segmentOffsetPx, segmentMeasure, domainPx,
                barWidth, segmentPaint);
          }
          break;
        default:
          throw new AssertionError();
      }

      restorePaintProperties(segmentPaint);
    }
  }

  private void updateFullRoundedBar(Bar bar, BarDirection direction, float domainPx,
      float barWidth) {
    // Bar values rounded to nearest numbers to reduce pixel spam.
    float minPx = Math.round(bar.getMinOffset());
    float maxPx = Math.round(bar.getMaxOffset());
    float boundMinPx = Math.round(bar.getMinMeasure());
    float boundMaxPx = Math.round(bar.getMaxMeasure());
    float cornerRadius = bar.getCornerRadius();
    switch (direction) {
      case HORIZONTAL:
        float left;
        float right;
        if (bar.getMaxOffset() <= bar.getMaxMeasure()) {
          // Extend past the base end so only the far end is visibly rounded.
          left = minPx - cornerRadius;
          right = boundMaxPx;
        } else {
          left = boundMinPx;
          right = maxPx + cornerRadius;
        }
        fullRoundedBar.set(left, domainPx, right, domainPx + barWidth);
        break;
      case VERTICAL:
        float top;
        float bottom;
        // As in the horizontal case, the offset end is pushed out by cornerRadius and the measure
        // end stays at the bound. The test is reversed here, so on a tie the bottom is the end
        // extended.
        if (bar.getMaxOffset() >= bar.getMaxMeasure()) {
          top = boundMinPx;
          bottom = maxPx + cornerRadius;
        } else {
          top = minPx - cornerRadius;
          bottom = boundMaxPx;
        }
        fullRoundedBar.set(domainPx, top, domainPx + barWidth, bottom);
        break;
      default:
        throw new AssertionError();
    }
  }

  private void drawStackSegmentLines(Canvas canvas, Bar bar, BarDirection direction, RectF clip,
      float domainPx, float barWidth, Paint stackLinePaint) {
    // A zero or negative separator width draws no stack lines.
    if (bar.getSeparatorWidth() <= 0) {
      return;
    }

    // The caller's paint keeps this stroke width after the call returns.
    stackLinePaint.setStrokeWidth(bar.getSeparatorWidth());

    // Figure out where we should ignore drawing stacks, because that is the
    // point where the bar is actually bound.
    float boundaryPx = bar.getMaxOffset() <= bar.getMaxMeasure() ? bar.getMaxMeasure()
        : bar.getMinMeasure();

    // Each line is drawn at a segment's measure end. The segment whose unrounded measure equals
    // the bar's outer bound exactly gets no line.
    for (Bar.BarSegment segment : bar.getSegments()) {
      // Don't draw stack lines at the bar boundary.
      if (segment.getMeasurePx() == boundaryPx) {
        continue;
      }

      if (isSegmentOutsideBounds(clip, direction, segment, domainPx, barWidth)) {
        continue;
      }

      BarSegmentDrawer barSegmentDrawer = getSegmentDrawer(segment.getFillStyle());

      float segmentMeasurePx = Math.round(segment.getMeasurePx());

      switch (direction) {
        case HORIZONTAL:
          barSegmentDrawer.drawHorizontalStackLine(canvas, segmentMeasurePx, domainPx, barWidth,
              stackLinePaint);
          break;
        case VERTICAL:
          barSegmentDrawer.drawVerticalStackLine(canvas, segmentMeasurePx, domainPx, barWidth,
              stackLinePaint);
          break;
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Checks whether the segment lies outside the given clip bounds.
   */
  private boolean isSegmentOutsideBounds(RectF clip, BarDirection barDirection,
      Bar.BarSegment segment, float offset, float width) {
    // Any direction other than VERTICAL is treated as horizontal. min/max lets a segment's measure
    // lie on either side of its offset.
    switch (barDirection) {
      case VERTICAL:
        return !clip.intersects(offset,
            Math.min(segment.getOffsetPx(), segment.getMeasurePx()),
            offset + width,
            Math.max(segment.getOffsetPx(), segment.getMeasurePx()));
      default:
        return !clip.intersects(
                Math.min(segment.getOffsetPx(), segment.getMeasurePx()),
                offset,
                Math.max(segment.getOffsetPx(), segment.getMeasurePx()),
                offset + width);
    }
  }

  /**
   * Save paint properties.
   */
  private void savePaintProperties(Paint paint) {
    // Paint.set copies all of the paint's settings, not just its colour.
    savedPaint.set(paint);
  }

  private void restorePaintProperties(Paint paint) {
    paint.set(savedPaint);
  }
}
