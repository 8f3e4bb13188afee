package com.google.android.libraries.aplos.chart.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.libraries.aplos.chart.bar.Bar;

/**
 * Draws one bar, segment by segment, onto a canvas.
 */
public interface BarDrawer {

  /** The way bars grow from their base: up for vertical bars, sideways for horizontal ones. */
  enum BarDirection {
    VERTICAL,
    HORIZONTAL
  }

  /**
   * Draws the segments of {@code bar} within {@code clip}, and a stack line between stacked
   * segments when {@code stackLinePaint} is given.
   */
  void drawBar(Canvas canvas, Bar bar, BarDirection barDirection, RectF clip, Paint segmentPaint,
      Paint stackLinePaint);
}
