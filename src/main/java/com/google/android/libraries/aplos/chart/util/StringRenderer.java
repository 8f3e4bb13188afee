package com.google.android.libraries.aplos.chart.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

/**
 * An interface for classes which measure and draw strings.
 */
public interface StringRenderer {

  /**
   * Draw a run of characters, anchored at a point, using the specified paint.
   *
   * @param chars the run of chars to be drawn
   * @param canvas the canvas to draw onto
   * @param labelTarget The x-coordinate of the point where the label should be drawn.
   * @param labelDepth The y-coordinate of the point where the label should be drawn.
   * @param alignment The direction in which a label's x-coordinate should be offset from the anchor
   * point.
   * @param vertAlign direction to offset the label vertically from the anchor point
   * @param allowRotation Whether or not to use rotation if needed to fit.
   */
  void drawText(CharSequence chars, Canvas canvas, float labelTarget, float labelDepth,
      Rect bounds, TextPaint paint, Paint.Align alignment, VerticalAlign vertAlign,
      float boundsWidth, boolean allowRotation);

  /**
   * Measure a run of characters, using the specified paint.
   *
   * @param chars text to be measured
   * @param paint the paint object to be used during measurement
   * @param labelDepthAlign direction to offset this string relative to its draw offset
   * @return measurement for the drawn run of characters
   */
  StringMeasurement measure(CharSequence chars, TextPaint paint, Paint.Align labelDepthAlign,
      VerticalAlign vertAlign, float boundsWidth);

  /** Interface for getting dimensional measurements for a run of characters. */
  
  interface StringMeasurement {
    int getHorizontalSliceWidth();

    int getHorizontalMeasureOffset();

    int getHorizontalDrawOffset();

    int getVerticalSliceHeight();

    int getVerticalMeasureOffset();

    int getVerticalDrawOffset();

    int getOuterBoxHeight();

    /**
     * StringUtils takes this value as the pixel width of a text run.
     */
    int getOuterBoxWidth();

    /**
     * Checks whether this measurement is completely contained inside the given bounds. This is done
     * by checking against the outer bounding box of the measurement, shifted by the measure
     * offsets from the given draw point.
     */
    boolean fitsBounds(Rect bounds, int drawX, int drawY);
  }

  /** Vertical direction specifier */
  
  enum VerticalAlign {
    TOP(), CENTER(), BOTTOM()
  }

  /** Implementation of measurement based on ivars. */
  
  class MutableStringMeasurement implements StringMeasurement {
    /** internal dimensional measurements */
    private int horizontalSliceWidth;
    private int horizontalMeasureOffset;
    private int horizontalDrawOffset;
    private int verticalSliceHeight;
    private int verticalMeasureOffset;
    private int verticalDrawOffset;
    private int outerBoxHeight;
    private int outerBoxWidth;

    @Override
    public int getHorizontalSliceWidth() {
      return horizontalSliceWidth;
    }

    /**
     * Setters accept any value and do no cross-field checks. Fields left unset stay 0.
     */
    public void setHorizontalSliceWidth(int horizontalSliceWidth) {
      this.horizontalSliceWidth = horizontalSliceWidth;
    }

    @Override
    public int getHorizontalMeasureOffset() {
      return horizontalMeasureOffset;
    }

    public void setHorizontalMeasureOffset(int horizontalMeasureOffset) {
      this.horizontalMeasureOffset = horizontalMeasureOffset;
    }

    @Override
    public int getHorizontalDrawOffset() {
      return horizontalDrawOffset;
    }

    public void setHorizontalDrawOffset(int horizontalDrawOffset) {
      this.horizontalDrawOffset = horizontalDrawOffset;
    }

    @Override
    public int getVerticalSliceHeight() {
      return verticalSliceHeight;
    }

    public void setVerticalSliceHeight(int verticalSliceHeight) {
      this.verticalSliceHeight = verticalSliceHeight;
    }

    @Override
    public int getVerticalMeasureOffset() {
      return verticalMeasureOffset;
    }

    public void setVerticalMeasureOffset(int verticalMeasureOffset) {
      this.verticalMeasureOffset = verticalMeasureOffset;
    }

    @Override
    public int getVerticalDrawOffset() {
      return verticalDrawOffset;
    }

    public void setVerticalDrawOffset(int verticalDrawOffset) {
      this.verticalDrawOffset = verticalDrawOffset;
    }

    @Override
    public int getOuterBoxHeight() {
      return outerBoxHeight;
    }

    public void setOuterBoxHeight(int outerBox) {
      this.outerBoxHeight = outerBox;
    }

    @Override
    public int getOuterBoxWidth() {
      return outerBoxWidth;
    }

    public void setOuterBoxWidth(int outerBox) {
      this.outerBoxWidth = outerBox;
    }

    @Override
    public boolean fitsBounds(Rect bounds, int drawX, int drawY) {
      // The outer box starts at the draw point shifted by the measure offsets.
      int horizontalOffset = horizontalMeasureOffset;
      int verticalOffset = verticalMeasureOffset;

      // Edges are inclusive, and an empty bounds rect never contains a box. Example: bounds
      // (0,0,100,20), drawX 90, horizontal measure offset -50 and width 40 give x 40..80, which
      // fits horizontally.
      return bounds.contains(drawX + horizontalOffset, drawY + verticalOffset,
          drawX + horizontalOffset + outerBoxWidth, drawY + verticalOffset + outerBoxHeight);
    }
  }
}
