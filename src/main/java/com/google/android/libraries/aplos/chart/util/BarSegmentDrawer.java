/*
 * Declares how a bar's parts are painted: one call per segment, in vertical or horizontal form,
 * with rounded variants, plus the separator lines between stacked segments.
 */
package com.google.android.libraries.aplos.chart.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws the segments of a bar and the lines between stacked segments.
 */
public interface BarSegmentDrawer {
  /**
   * A segment spans measureStart to measureEnd along the measure axis, and barWidth from
   * domainStart along the domain axis.
   */
  void drawVerticalSegment(Canvas canvas, float measureStart, float measureEnd, float domainStart,
      float barWidth, Paint paint);

  void drawHorizontalSegment(Canvas canvas, float measureStart, float measureEnd,
      float domainStart, float barWidth, Paint paint);

  /**
   * fullRoundedBar is the outline of the whole bar, given together with cornerRadius.
   */
  void drawVerticalRoundedSegment(Canvas canvas, float measureStart, float measureEnd,
      float domainStart, float barWidth, float cornerRadius, RectF fullRoundedBar, Paint paint);

  void drawHorizontalRoundedSegment(Canvas canvas, float measureStart, float measureEnd,
      float domainStart, float barWidth, float cornerRadius, RectF fullRoundedBar, Paint paint);

  /**
   * measure is the one position on the measure axis where the line crosses the bar.
   */
  void drawVerticalStackLine(Canvas canvas, float measure, float domainStart, float barWidth,
      Paint paint);

  void drawHorizontalStackLine(Canvas canvas, float measure, float domainStart, float barWidth,
      Paint paint);
}
