/*
 * Draws a left and a right title in the view's left and right padding strips, both bottom-aligned
 * and lifted by titleBottomOffset. The setters store the raw text and reset the matching padding
 * marker to -1. The next onLayout then wraps the raw text to the current padding width. onMeasure
 * sizes the height from the wrapped titles. onLayout calls requestLayout when the rewrapped text
 * no longer fits, so measuring then runs again with the new text.
 */
package com.google.android.libraries.aplos.chart.slope;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.libraries.aplos.chart.common.ChartLayoutParams;
import com.google.android.libraries.aplos.chart.util.StringRenderer;
import com.google.android.libraries.aplos.chart.util.StringRenderer.VerticalAlign;
import com.google.android.libraries.aplos.chart.util.StringRendererImpl;
import com.google.android.libraries.aplos.chart.util.StringUtils;
import com.google.android.libraries.aplos.chart.util.StringWithMetaData;

/**
 * Supports rendering of left and right aligned series titles.
 */
final class SlopeTitle extends View {
  /**
   * The renderer and stringUtils must stay paired, because wrapping and drawing have to measure
   * text the same way.
   */
  private StringRenderer stringRenderer = new StringRendererImpl();
  private StringUtils stringUtils = new StringUtils(stringRenderer);
  private String leftTitle = "";
  private String rightTitle = "";
  /**
   * Added to the measured height and subtracted from the draw baseline, leaving this gap under the
   * titles.
   */
  private float titleBottomOffset;
  private TextPaint paint;
  /**
   * Holds the text that is measured and drawn: the raw title until onLayout replaces it with the
   * wrapped form.
   */
  private StringWithMetaData leftProcessedTitle = new StringWithMetaData("");
  /**
   * The value -1 differs from any non-negative padding, so onLayout treats the title as needing to
   * be wrapped.
   */
  private int previousLayoutPaddingLeft = -1;
  private StringWithMetaData rightProcessedTitle = new StringWithMetaData("");
  private int previousLayoutPaddingRight = -1;
  /**
   * Clip rectangles for drawing, set in onLayout from the current padding and size.
   */
  private Rect leftBounds = new Rect();
  private Rect rightBounds = new Rect();

  public SlopeTitle(Context context) {
    super(context);

    paint = new TextPaint();
    paint.setAntiAlias(true);
    ChartLayoutParams layoutParams = new ChartLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT,
        (byte) 8);
    
    // To properly crop where left and right titles wrap, this view needs to 
    // fill in all its available space and let its layout padding dictate where 
    // text should wrap.
    layoutParams.setFillAdjacentWithPadding(true);
    
    setLayoutParams(layoutParams);
  }

  public void setLeftTitle(String title) {
    leftTitle = title;
    // Raw text will be text to fit later once an adequate width is available.
    leftProcessedTitle = new StringWithMetaData(title);
    // Resetting the marker makes the next onLayout wrap the new title against the current left
    // padding.
    previousLayoutPaddingLeft = -1;
  }
  
  public void setRightTitle(String title) {
    rightTitle = title;

    // Raw text will be text to fit later once an adequate width is available.
    rightProcessedTitle = new StringWithMetaData(title);
    previousLayoutPaddingRight = -1;
  }
  
  public void setTitleBottomOffset(float offset) {
    titleBottomOffset = offset;
  }
  
  public void setPaint(TextPaint paint) {
    this.paint = paint;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    float leftTitleHeight = measureTextHeight(leftProcessedTitle);
    float rightTitleHeight = measureTextHeight(rightProcessedTitle);
    // For example, a left title 30 high, a right title 45 high and an offset of 10 give a height
    // of 55; the width is taken from the spec whatever its mode.
    int measuredHeight = (int) (Math.max(leftTitleHeight, rightTitleHeight)
        + titleBottomOffset);
    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight);
  }
  
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // For example, with width 400, left padding 100, right padding 80, height 60 and no bottom
    // padding, the left strip is (0,0,100,60) and the right strip is (320,0,400,60).
    leftBounds.set(0, 0, getPaddingLeft(), getHeight() - getPaddingBottom());
    rightBounds.set(getWidth() - getPaddingRight(), 0, getWidth(),
        getHeight() - getPaddingBottom());
    
    // Fit text based on this layout's width.
    if (previousLayoutPaddingLeft != getPaddingLeft()) {
      // The raw title is wrapped again, not the earlier result, so each pass starts from the full
      // text.
      leftProcessedTitle = StringWithMetaData.convert(
          stringUtils.breakTextToFitWidth(leftTitle, getPaddingLeft(), paint));
    }

    if (previousLayoutPaddingRight != getPaddingRight()) {
      rightProcessedTitle = StringWithMetaData.convert(
          stringUtils.breakTextToFitWidth(rightTitle, getPaddingRight(), paint));
    }
    
    // request another layout if the titles no longer fit.
    float leftTitleHeight = measureTextHeight(leftProcessedTitle);
    float rightTitleHeight = measureTextHeight(rightProcessedTitle);
    int dependeantHeight = (int) (Math.max(leftTitleHeight, rightTitleHeight)
        + titleBottomOffset);
    // The needed height is compared with the content height between the top and bottom padding, so
    // a taller wrapped title triggers a new measure.
    if (dependeantHeight > getHeight() - getPaddingBottom() - getPaddingTop()) {
      requestLayout();
    }
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    // Right-aligned at paddingLeft, so the text ends at the inner edge of the left strip, with its
    // bottom at the offset line.
    stringRenderer.drawText(leftProcessedTitle, canvas, getPaddingLeft(),
        getHeight() - getPaddingBottom() - titleBottomOffset,
        leftBounds, paint, Paint.Align.RIGHT, VerticalAlign.BOTTOM, 0, true);
    // This mirrors the left title: it is left-aligned at the start of the right strip.
    stringRenderer.drawText(rightProcessedTitle, canvas,
        getWidth() - getPaddingRight(),
        getHeight() - getPaddingBottom() - titleBottomOffset,
        rightBounds, paint, Paint.Align.LEFT, VerticalAlign.BOTTOM, 0, true);
  }
  
  private int measureTextHeight(CharSequence title) {
    return stringRenderer.measure(title, paint, Paint.Align.RIGHT, VerticalAlign.BOTTOM, 0.0f)
        .getOuterBoxHeight();
  }
  
  void setStringRenderer(StringRenderer stringRenderer) {
    this.stringRenderer = stringRenderer;
    // Rebuilt so that wrapping uses the new renderer's measurements.
    this.stringUtils = new StringUtils(stringRenderer);
  }
}
