package com.google.android.libraries.aplos.chart.util;

import android.graphics.Paint;

/**
 * Sets the style parts of a paint (fill, stroke, shader) before a bar segment is drawn with it.
 */
public interface PaintStyler {

  void stylePaint(Paint paint);
}
