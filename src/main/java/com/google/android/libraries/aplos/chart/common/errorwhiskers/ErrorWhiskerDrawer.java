package com.google.android.libraries.aplos.chart.common.errorwhiskers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This is an interface for the drawing strategies of an error whisker.
 */
public interface ErrorWhiskerDrawer {
  /**
   * Defines orientations for error whiskers.
   * This helps describe where a whisker should have it's cap placed, rotated as well as the
   * direction to draw the whisker line.
   */
  @Retention(RetentionPolicy.SOURCE)
  @interface WhiskerOrientation {}

  /**
   * Draws a whisker that points vertically, i.e. the whisker is vertical,
   * but the end points straight left and right.
   */
  int WHISKER_ORIENTATION_VERTICAL = 0;

  /**
   * Draws a whisker that points horizontally, i.e. the whisker is horizontal,
   * but the end points straight up and down.
   */
  int WHISKER_ORIENTATION_HORIZONTAL = 1;

  /**
   * Draws a single whisker.
   *
   * @param canvas the {@link Canvas} to draw on.
   * @param orientation the {@link WhiskerOrientation} the whisker should be drawn towards.
   * @param domainPx the domain position in pixels where the whisker is drawn.
   * @param errorIntervalStartPx the start of the error interval in pixels on the measure axis.
   * @param errorIntervalEndPx the end of the error interval in pixels on the measure axis.
   * @param bounds the bounds to draw within.
   * @param paint the {@link Paint} to use to configure the draw, the draw should use the paint
   *        directly, honoring anti-aliasing, width and any style.
   */
  void drawWhisker(Canvas canvas, @WhiskerOrientation int orientation,
      float domainPx, float errorIntervalStartPx, float errorIntervalEndPx,
      RectF bounds, Paint paint);
}
