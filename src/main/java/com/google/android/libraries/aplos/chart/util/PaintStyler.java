package com.google.android.libraries.aplos.chart.util;

import android.graphics.Paint;

/**
 * Prepares a paint (style, shader...) before a bar segment is drawn with it.
 */
public interface PaintStyler {
  void stylePaint(Paint paint);
}
