/*
 * Draws each segment of a bar as a thin target band rather than a filled bar. drawBar walks the
 * segments and places a band of thickness targetWidth at each segment's measure pixel, shifted by
 * getTargetOffset. The band spans the bar's rounded domain width, is painted in the segment's
 * colour, and is drawn only where it meets the boundary. The position given at construction sets
 * whether bands are centred on the measure pixel or aligned to one side of it.
 */
package com.google.android.libraries.aplos.chart.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.libraries.aplos.chart.bar.Bar;
import com.google.android.libraries.aplos.chart.common.Util;

/**
 * Draws a target marker at the measure position of each bar segment, as an indication of some
 * target value.
 */
public class BarTargetDrawer implements BarDrawer {
  
  /**
   * Marker annotation placed on the position field and constructor parameter; it declares no
   * members.
   */
  @interface Position {}
  
  /**
   * Aligns targets with the beginning of target bars.
   */
  public static final int POSITION_ALIGNED = 0;
  
  /**
   * Centers targets on target bars.
   */
  public static final int POSITION_CENTERED = 1;
  
  private static final int DEFAULT_TARGET_WIDTH_DIPS = 4;
  
  private float targetWidth;
  private @Position int position;
  
  public BarTargetDrawer(Context context, @Position int position) {
    // Default thickness of 4 dips converted to pixels; setTargetWidth later replaces it with a
    // pixel value.
    targetWidth = Util.dipToPixels(context, DEFAULT_TARGET_WIDTH_DIPS);
    this.position = position;
  }
  
  public void setTargetWidth(float targetWidth) {
    this.targetWidth = targetWidth;
  }
  
  @Override
  public void drawBar(Canvas canvas, Bar bar, BarDirection barDirection, RectF boundary, 
      Paint paint, Paint stackLinePaint) {
    if (bar.getSegments().isEmpty()) {
      return;
    }
    // Domain position and width are rounded to whole pixels, as are both measure edges of each
    // band below.
    float offset = Math.round(bar.getDomainPx());
    float domainWidth = Math.round(bar.getWidth());
    float targetOffset = getTargetOffset(bar, barDirection);
    
    for (int s = 0; s < bar.getSegments().size(); s++) {
      Bar.BarSegment segment = bar.getSegments().get(s);

      paint.setColor(segment.getColor());
      
      switch (barDirection) {
        case VERTICAL:
          float top = Math.round(segment.getMeasurePx() + targetOffset);
          // Bottom is rounded from the already rounded top, e.g. top 48 and width 2.6 give bottom
          // 51.
          float bottom = Math.round(top + targetWidth);
          if (boundary.intersects(offset, top, offset + domainWidth, bottom)) {
            canvas.drawRect(offset, top, offset + domainWidth, bottom, paint);
          }
          break;
          
        case HORIZONTAL:
          float left = Math.round(segment.getMeasurePx() + targetOffset);
          float right = Math.round(left + targetWidth);
          if (boundary.intersects(left, offset, right, offset + domainWidth)) {
            canvas.drawRect(left, offset, right, offset + domainWidth, paint);
          }
          break;
          
        default:
          throw new AssertionError();
      }
    }
    
  }
  
  /**
   * Returns the bar target offset.
   */
  private float getTargetOffset(Bar bar, BarDirection barDirection) {
    if (position == POSITION_CENTERED) {
      // Example: width 4, measurePx 50 gives a band from 48 to 52 whatever the bar's sign.
      return -targetWidth / 2f;
    } else {
      // position == POSITION_ALIGNED.
      switch (barDirection) {
        case VERTICAL:
          // Example: width 4, measurePx 50. A non-positive bar spans 46 to 50, a positive one 50
          // to 54.
          return !bar.isPositive(barDirection) ? -targetWidth : 0;
          
        // Horizontal bars reverse the vertical rule: with width 4 and measurePx 50, a positive
        // bar's band spans 46 to 50 and a non-positive one's spans 50 to 54.
        case HORIZONTAL:
          return bar.isPositive(barDirection) ? -targetWidth : 0;
      }
      // Shouldn't get here.
      return 0;
    }
  }
}
