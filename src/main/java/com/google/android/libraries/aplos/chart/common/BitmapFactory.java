package com.google.android.libraries.aplos.chart.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Creates bitmaps useful for canvas painting.
 */
public class BitmapFactory {

  /**
   * @param backgroundColor Background or base color that stripes are drawn upon.
   * @param stripeColor Color of the stripes.
   * @param dimension Width and height of the resulting bitmap.
   * @param stripeWidth Width of the stripes.
   * @return A square bitmap with diagonal stripes.
   */
  public static Bitmap createStripeTexture(
      int backgroundColor, int stripeColor, int dimension, float stripeWidth) {

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(stripeWidth);
    // Square caps extend each end by half the stroke width, so stripe ends overlap at the tile
    // edges.
    paint.setStrokeCap(Paint.Cap.SQUARE);
    paint.setColor(stripeColor);

    Bitmap bitmap = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(backgroundColor);

    // Two up-right diagonals, one from left-middle to top-middle and one from bottom-middle to
    // right-middle, meet end to end when the bitmap is tiled. Integer division puts the midpoints
    // at 4 for a dimension of 9.
    canvas.drawLine(0, dimension / 2, dimension / 2, 0, paint);
    canvas.drawLine(dimension / 2, dimension, dimension, dimension / 2, paint);

    return bitmap;
  }

}
