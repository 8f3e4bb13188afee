package com.google.android.libraries.aplos.chart.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws single rectangular segments of a bar, plain or with rounded corners, and the lines between
 * stacked segments. Measures run along the bar; the domain start and bar width across it.
 */
public interface BarSegmentDrawer {

  void drawVerticalSegment(Canvas canvas, float measureStart, float measureEnd, float domainStart,
      float barWidth, Paint paint);

  void drawHorizontalSegment(Canvas canvas, float measureStart, float measureEnd,
      float domainStart, float barWidth, Paint paint);

  /**
   * Draws the part of a bar with rounded corners between the two measures; {@code fullRoundedBar}
   * is the whole bar, whose corners are the rounded ones.
   */
  void drawVerticalRoundedSegment(Canvas canvas, float measureStart, float measureEnd,
      float domainStart, float barWidth, float cornerRadius, RectF fullRoundedBar, Paint paint);

  /** The horizontal form of {@link #drawVerticalRoundedSegment}. */
  void drawHorizontalRoundedSegment(Canvas canvas, float measureStart, float measureEnd,
      float domainStart, float barWidth, float cornerRadius, RectF fullRoundedBar, Paint paint);

  void drawVerticalStackLine(Canvas canvas, float measure, float domainStart, float barWidth,
      Paint paint);

  void drawHorizontalStackLine(Canvas canvas, float measure, float domainStart, float barWidth,
      Paint paint);
}
