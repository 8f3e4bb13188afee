package com.google.android.libraries.aplos.chart.common;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;

/**
 * Factory for common symbol renderers.
 */
public class SymbolRendererFactory {

  private static final int SELECTED_FILL_ALPHA = 255;
  private static final int SELECTED_LINE_WIDTH_DIPS = 3;
  /**
   * Opaque grey used for symbols in place of their own color while something else is selected.
   */
  private static final int UNSELECTED_COLOR = 0xFFA0A0A0;
  private static final int NORMAL_LINE_WIDTH_DIPS = 1;
  private static final int WIGGLEROOM_DIPS = 10;

  /**
   * Draws circles with a line weight of 1dip.
   *
   * @param fillAlpha a value from 0 to 255 describing how much to fill the circle.  0 specifies
   *   no fill, and 255 specifies full fill.
   * @return a SymbolRenderer
   */
  public static <T> SymbolRenderer<T> createCircle(int fillAlpha) {
    // A height-to-width ratio of 1 makes the oval a circle.
    return createOval(1, fillAlpha);
  }

  /**
   * Draws ovals with a line weight of 1dip.
   *
   * @param ratioHeightToWidth the ratio of the desired height of the oval to its width. A height:width
   *   ratio of 1 is a circle, 2 is taller than it is wide, and 0.5 is wider than it is tall.
   * @param fillAlpha a value from 0 to 255 describing how much to fill the oval.  0 specifies
   *   no fill, and 255 specifies full fill.
   * @return a SymbolRenderer
   */
  public static <T> SymbolRenderer<T> createOval(final float ratioHeightToWidth, final int fillAlpha) {
    return new SymbolRenderer<T>() {
      Path path = new Path();
      Paint linePaint = new Paint();
      Paint fillPaint = new Paint();

      {
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStrokeWidth(Util.dipToPixels(null, NORMAL_LINE_WIDTH_DIPS));
        linePaint.setStyle(Paint.Style.STROKE);

        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);
      }

      RectF ovalRect = new RectF();

      @Override
      public void draw(Canvas canvas, RectF drawBounds, int color,
          SelectionModel.SelectedState selectedState, Paint.FontMetrics fontMetrics) {
        // Selection makes the fill fully opaque only when the symbol has some fill, so an
        // outline-only symbol (fillAlpha 0) stays hollow.
        int alpha = fillAlpha;
        float lineThickness = Util.dipToPixels(null, NORMAL_LINE_WIDTH_DIPS);
        switch (selectedState) {
          case SELECTED:
            alpha = fillAlpha > 0 ? SELECTED_FILL_ALPHA : 0;
            lineThickness = Util.dipToPixels(null, SELECTED_LINE_WIDTH_DIPS);
            break;
          case OTHER_SELECTED:
            color = UNSELECTED_COLOR;
            break;
          default:
            // Do nothing.
        }

        path.rewind();
        // The stroke is centered on the oval edge, so the oval shrinks by one line width to keep
        // the stroke inside the bounds. Bounds 20px wide with a 3px line give a 17px oval whose
        // outer stroke edge reaches 10px from the center.
        float width = drawBounds.width() - lineThickness;
        // Coordinates are centered on the origin, so the canvas is expected to be translated to
        // the symbol's center.
        ovalRect.set(-width / 2, -(width * ratioHeightToWidth) / 2,
            width / 2, ((width * ratioHeightToWidth)) / 2);
        if (alpha > 0) {
          fillPaint.setColor(color);
          // setColor also replaces the alpha with the color's own, so setAlpha has to come after
          // it.
          fillPaint.setAlpha(alpha);
          canvas.drawOval(ovalRect, fillPaint);
        }

        linePaint.setStrokeWidth(lineThickness);
        linePaint.setColor(color);
        canvas.drawOval(ovalRect, linePaint);
      }

      @Override
      public boolean eventTouchesSymbol(int x, int y, RectF drawBounds,
          SelectionModel.SelectedState selectedState, Paint.FontMetrics fontMetrics) {

        float radius = drawBounds.width() / 2;
        // Distance of the touch point from the symbol's center.
        double calculation = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        // Bounds 20px wide accept touches within 10px plus 10dip of the center.
        return Math.abs(calculation) < radius + Util.dipToPixels(null, WIGGLEROOM_DIPS);
      }

      @Override
      public float getLegendWidth(Paint.FontMetrics fontMetrics) {
        return Util.dipToPixels(null, 12);
      }
    };
  }

  public static <T> SymbolRenderer<T> createArrow() {
    return new SymbolRenderer<T>() {
      Path path = new Path();
      Paint paint = new Paint();

      {
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
      }

      @Override
      public void draw(Canvas canvas, RectF drawBounds, int color,
          SelectionModel.SelectedState selectedState, Paint.FontMetrics fontMetrics) {
        paint.setColor(color);

        // The arrow is a vertical shaft plus two segments forming its head.
        // Start by drawing the straight line segment from bottom to top.
        float width = drawBounds.width();
        path.rewind();
        // Negative y is up, so the arrow points up. For a width of 12 the shaft runs from y=6 to
        // y=-6 and the head from (-6,-2) through the tip (0,-6) to (6,-2).
        path.moveTo(0.0f, width / 2.0f);
        path.lineTo(0.0f, -width / 2.0f);

        // Move to the left endpoint of the head.
        path.moveTo(-width / 2.0f, -width / 6.0f);

        // Now go to the tip of the arrow and then down to the right.
        path.lineTo(0.0f, -width / 2.0f);
        path.lineTo(+width / 2.0f, -width / 6.0f);

        // By default the line is not selected
        float lineThickness = Util.dipToPixels(null, NORMAL_LINE_WIDTH_DIPS);
        // Only SELECTED changes the look. The other states, including OTHER_SELECTED, keep the
        // given color and normal width.
        switch (selectedState) {
          case SELECTED:
            lineThickness = Util.dipToPixels(null, SELECTED_LINE_WIDTH_DIPS);
            break;
        }

        paint.setStrokeWidth(lineThickness);
        canvas.drawPath(path, paint);
      }

      @Override
      public boolean eventTouchesSymbol(int x, int y, RectF drawBounds,
          SelectionModel.SelectedState selectedState, Paint.FontMetrics fontMetrics) {

        float radius = drawBounds.width() / 2;
        // Distance of the touch point from the symbol's center.
        double calculation = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        return Math.abs(calculation) < radius + Util.dipToPixels(null, WIGGLEROOM_DIPS);
      }

      @Override
      public float getLegendWidth(Paint.FontMetrics fontMetrics) {
        return Util.dipToPixels(null, 12);
      }
    };
  }

  /**
   * Returns a SymbolRenderer that should be used in the legend for displaying a colored rectangle
   * based off the color passed to it.
   *
   * @return a SymbolRenderer for the legend which will display colored rectangles instead of a line.
   */
  public static <T> SymbolRenderer<T> createACUXLegendDrawer() {
    return new SymbolRenderer<T>() {
      // Width is 3/14 of the height: a font 14px tall gives a rectangle 14px tall and 3px wide.
      private static final float WIDTH_TO_HEIGHT_RATIO = 3.0f / 14.0f;

      Paint paint = new Paint();

      {
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
      }

      private RectF fontBounds = new RectF();

      @Override
      public void draw(Canvas canvas, RectF drawBounds, int color,
          SelectionModel.SelectedState selectedState, Paint.FontMetrics fontMetrics) {
        paint.setColor(color);

        // The rectangle is sized from the font height.
        float fontHeightPx = fontMetrics.descent - fontMetrics.ascent;

        float rectangleHeightPx = fontHeightPx;
        float rectangleWidthPx = fontHeightPx * WIDTH_TO_HEIGHT_RATIO;

        // Center the rectangle on the origin.
        fontBounds.set(-rectangleWidthPx / 2, -rectangleHeightPx / 2,
            rectangleWidthPx / 2, rectangleHeightPx / 2);

        canvas.drawRect(fontBounds, paint);
      }

      @Override
      public boolean eventTouchesSymbol(int x, int y, RectF drawBounds,
          SelectionModel.SelectedState selectedState, Paint.FontMetrics fontMetrics) {
        // The whole draw bounds count as a hit, not just the narrower rectangle that is drawn.
        return drawBounds.contains(x, y);
      }

      @Override
      public float getLegendWidth(Paint.FontMetrics fontMetrics) {
        // The width is a fixed ratio (3/14) of the font height.
        float fontHeightPx = fontMetrics.descent - fontMetrics.ascent;
        float rectangleWidthPx = fontHeightPx * WIDTH_TO_HEIGHT_RATIO;

        return rectangleWidthPx;
      }
    };
  }
}
