package com.google.android.libraries.aplos.chart.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Creates instances of BarSegmentDrawer for whatever style you would like your bars to have.
 *
 */
public class BarSegmentDrawerFactory {

  /**
   * Returns a BarSegmentDrawer which will draw bars with only a solid fill.
   *
   * @return BarSegmentDrawer which will draw bars with only a solid fill.
   */
  public static BarSegmentDrawer createFillDrawer() {
    // Each call builds a new drawer. The styler sets only the style, so color and stroke width
    // stay as the caller set them on the Paint.
    return new BarSegmentDrawerImpl(new PaintStyler() {
      @Override
      public void stylePaint(Paint paint) {
        paint.setStyle(Paint.Style.FILL);
      }
    });
  }

  /**
   * Returns a BarSegmentDrawer which will draw bars with only a stroked edge. The interior of the
   * bars will not be filled.
   *
   * @return BarSegmentDrawer which will draw bars with only a stroked edge.
   */
  public static BarSegmentDrawer createHollowDrawer() {
    return new BarSegmentDrawerImpl(new PaintStyler() {
      @Override
      public void stylePaint(Paint paint) {
        // With STROKE alone, BarSegmentDrawerImpl draws outline lines instead of a filled rect.
        paint.setStyle(Paint.Style.STROKE);
      }
    });
  }

  /**
   * Returns a BarSegmentDrawer which will fill the bars with the specified Bitmap.
   *
   * @param tileBitmap the Bitmap you want to use to fill the bars.
   * @return BarSegmentDrawer which will fill the bars with tileBitmap.
   */
  public static BarSegmentDrawer createTiledDrawer(final Bitmap tileBitmap) {
    return new BarSegmentDrawerImpl(new PaintStyler() {
      @Override
      public void stylePaint(Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        // A new BitmapShader is created every time a segment is styled. It stays set on the
        // caller's Paint afterwards.
        paint.setShader(
            new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
      }
    });
  }

  /**
   * Returns a BarSegmentDrawer which will draw the bars according to the styling defined in the
   * PaintStyler you pass.
   *
   * @param styler the PaintStyler which determines how the series will be drawn.
   * @return BarSegmentDrawer which will draw the bars according to the provided PaintStyler.
   */
  public static BarSegmentDrawer createStyledDrawer(PaintStyler styler) {
    // styler must be non-null; the constructor checks it.
    return new BarSegmentDrawerImpl(styler);
  }
}
