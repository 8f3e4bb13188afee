package com.google.android.libraries.aplos.chart.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.libraries.aplos.chart.bar.Bar;

/**
 * Draws one bar with its stacked segments.
 */
public interface BarDrawer {
  /** The direction bars grow in. */
  enum BarDirection {
    VERTICAL,
    HORIZONTAL
  }

  void drawBar(Canvas canvas, Bar bar, BarDirection barDirection, RectF clip, Paint segmentPaint,
      Paint stackLinePaint);
}
