/*
 * Draws a rounded box with a drop shadow and a border onto a canvas, in two passes of one reused
 * Paint. The constructor converts the default dip sizes to pixels. Setters replace sizes with
 * pixel values and colours with ARGB ints, and each drawBox call reads the current values, so a
 * change applies from the next draw.
 */
package com.google.android.libraries.aplos.chart.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.libraries.aplos.chart.common.Util;

/**
 * Helper class to draw fancy boxes on the canvas.
 *
 */
public class BoxDrawer {


  private static final int DEFAULT_SHADOW_DX_DIPS = 0;
  private static final int DEFAULT_SHADOW_DY_DIPS = 2;
  private static final int DEFAULT_BORDER_RADIUS_DIPS = 2;
  private static final int DEFAULT_BORDER_THICKNESS_DIPS = 1;
  private static final int DEFAULT_BLUR_RADIUS_DIPS = 1;

  private final Paint boxPaint = new Paint();
  private final RectF reusableRect = new RectF();

  private int backgroundColor = Color.WHITE;
  private int borderColor = Color.parseColor("#BDBDBD");
  /**
   * Black at alpha 51 of 255, that is 20 percent opacity.
   */
  private int shadowColor = Color.argb(51, 0, 0, 0);

  private float borderRadius;
  private float borderThickness;

  private float shadowDx;
  private float shadowDy;
  private float blurRadius;


  public BoxDrawer( Context context) {
    boxPaint.setAntiAlias(true);

    borderRadius = Util.dipToPixels(context, DEFAULT_BORDER_RADIUS_DIPS);
    borderThickness = Util.dipToPixels(context, DEFAULT_BORDER_THICKNESS_DIPS);
    // With dx 0 and dy 2 dips, the shadow falls straight below the box.
    shadowDx = Util.dipToPixels(context, DEFAULT_SHADOW_DX_DIPS);
    shadowDy = Util.dipToPixels(context, DEFAULT_SHADOW_DY_DIPS);
    blurRadius = Util.dipToPixels(context, DEFAULT_BLUR_RADIUS_DIPS);
  }

  public void drawBox(Canvas canvas, float left, float top, float right, float bottom) {
    boxPaint.setAntiAlias(true);
    // Stroke width affects only the border pass; the fill pass ignores it.
    boxPaint.setStrokeWidth(borderThickness);

    reusableRect.set(left, top, right, bottom);

    // Drawing the fill and shadow together.
    boxPaint.setStyle(Paint.Style.FILL);
    boxPaint.setColor(backgroundColor);
    // The shadow is attached to the fill pass, so the box's solid shape casts it.
    boxPaint.setShadowLayer(blurRadius, shadowDx, shadowDy, shadowColor);
    canvas.drawRoundRect(reusableRect, borderRadius, borderRadius, boxPaint);

    // Draw the border separately.
    boxPaint.setStyle(Paint.Style.STROKE);
    boxPaint.setColor(borderColor);
    // Clearing the shadow before the border keeps the stroke from casting a second shadow. Drawing
    // the border after the fill keeps it on top.
    boxPaint.clearShadowLayer();
    canvas.drawRoundRect(reusableRect, borderRadius, borderRadius, boxPaint);
  }

  public int getBackgroundColor() {
    return backgroundColor;
  }

  public void setBackgroundColor(int color) {
    this.backgroundColor = color;
  }

  public int getBorderColor() {
    return borderColor;
  }

  public void setBorderColor(int color) {
    this.borderColor = color;
  }

  public int getShadowColor() {
    return shadowColor;
  }

  public void setShadowColor(int color) {
    this.shadowColor = color;
  }

  public float getBorderRadius() {
    return borderRadius;
  }

  /**
   * Pixel value, used for both corner radii in both passes.
   */
  public void setBorderRadius(float borderRadius) {
    this.borderRadius = borderRadius;
  }

  public float getBorderThickness() {
    return borderThickness;
  }

  public void setBorderThickness(float borderThickness) {
    // Pixel width of the border stroke, applied at the next drawBox.
    this.borderThickness = borderThickness;
  }

  public float getShadowDx() {
    return shadowDx;
  }

  public void setShadowDx(float shadowDx) {
    this.shadowDx = shadowDx;
  }

  public float getShadowDy() {
    return shadowDy;
  }

  public void setShadowDy(float shadowDy) {
    this.shadowDy = shadowDy;
  }

  public float getBlurRadius() {
    return blurRadius;
  }

  public void setBlurRadius(float blurRadius) {
    this.blurRadius = blurRadius;
  }
}
