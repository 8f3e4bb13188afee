package com.google.android.libraries.aplos.chart.common.touchcards;

import android.content.Context;
import android.graphics.Color;

import com.google.android.libraries.aplos.chart.common.Util;

/** Configuration for touch card appearance. */
public final class TouchCardConfig {
  /**
   * Defaults are in dips and are converted to pixels once in the constructor, using the given
   * context's density. The setters below take pixels directly.
   */
  private static final int DEFAULT_CORNER_RADIUS_DIPS = 3;
  private static final int DEFAULT_ARROW_BASE_DIPS = 7;
  private static final int DEFAULT_ARROW_HEIGHT_DIPS = 7;

  private float cornerRadius;
  private int arrowBaseSize;
  private int arrowHeight;

  private int backgroundColor = Color.parseColor("#f5f5f5");
  private int borderColor = Color.parseColor("#999999");
  /**
   * Shadow values stay zero until enableShadow sets them. disableShadow only clears this flag and
   * keeps the last values.
   */
  private boolean drawShadow = false;
  private int shadowYOffset;
  private int shadowXOffset;
  private int shadowBlurRadius;
  private int shadowColor;
  /**
   * This is passed to PopupWindow.setAnimationStyle, where -1 selects the platform's default
   * animation.
   */
  private int animationStyle = -1;
  /**
   * TouchCardImpl.configure applies this to the popup window; when it is false, the card does not
   * receive touches.
   */
  private boolean isTouchable = true;

  TouchCardConfig(Context context) {
    cornerRadius = Util.dipToPixels(context, DEFAULT_CORNER_RADIUS_DIPS);
    // Arrow sizes are rounded to whole pixels while the corner radius stays fractional. At density
    // 2.0, 7 dips give 14 px and 3 dips give a 6.0 px radius.
    arrowBaseSize = Math.round(Util.dipToPixels(context, DEFAULT_ARROW_BASE_DIPS));
    arrowHeight = Math.round(Util.dipToPixels(context, DEFAULT_ARROW_HEIGHT_DIPS));
  }

  /** Returns the radius for rounded corners in pixels. Defaults to 3 dips. */
  public float getCornerRadius() {
    return cornerRadius;
  }

  /** Sets the radius for rounded corners in pixels. Defaults to 3 dips. */
  public TouchCardConfig setCornerRadius(float cornerRadius) {
    this.cornerRadius = cornerRadius;
    return this;
  }

  /** Returns the pixel width of the arrow base. */
  public int getArrowBaseSize() {
    return arrowBaseSize;
  }

  /** Sets the pixel width of the arrow base. */
  public TouchCardConfig setArrowBaseSize(int arrowBaseSize) {
    this.arrowBaseSize = arrowBaseSize;
    return this;
  }

  /** Returns the pixel height of the arrow, defined as the distance from base to tip. */
  public int getArrowHeight() {
    return arrowHeight;
  }

  /** Sets the pixel height of the arrow, defined as the distance from base to tip. */
  public TouchCardConfig setArrowHeight(int arrowHeight) {
    this.arrowHeight = arrowHeight;
    return this;
  }

  /** Returns the background color of the touch card. */
  public int getBackgroundColor() {
    return backgroundColor;
  }

  /** Sets the background color of the touch card. */
  public TouchCardConfig setBackgroundColor(int backgroundColor) {
    this.backgroundColor = backgroundColor;
    return this;
  }

  /** Returns the border color of the touch card. */
  public int getBorderColor() {
    return borderColor;
  }

  /** Sets the border color of the touch card. */
  public TouchCardConfig setBorderColor(int borderColor) {
    this.borderColor = borderColor;
    return this;
  }

  /** Enables shadows to be drawn under the touch card. */
  public TouchCardConfig enableShadow(int blurRadius, int xOffset, int yOffset, int shadowColor) {
    this.drawShadow = true;
    this.shadowBlurRadius = blurRadius;
    this.shadowXOffset = xOffset;
    this.shadowYOffset = yOffset;
    this.shadowColor = shadowColor;
    return this;
  }

  public TouchCardConfig disableShadow() {
    this.drawShadow = false;
    return this;
  }

  public boolean isDrawShadow() {
    return drawShadow;
  }

  public int getShadowBlurRadius() {
    return shadowBlurRadius;
  }

  public int getShadowXOffset() {
    return shadowXOffset;
  }

  public int getShadowYOffset() {
    return shadowYOffset;
  }

  public int getShadowColor() {
    return shadowColor;
  }

  /** Provide a specific animation to use when the touch card is shown. */
  public void setAnimationStyle(int animationStyle) {
    // Unlike the other setters, this returns void, so it cannot be chained.
    this.animationStyle = animationStyle;
  }

  /** Returns whether or not the touch card will be touchable. */
  public boolean isTouchable() {
    return isTouchable;
  }

  /** Sets whether or not the touch card should be touchable. */
  public TouchCardConfig setTouchable(boolean touchable) {
    isTouchable = touchable;
    return this;
  }

  /** Gets the animation style that the touch card will use when it is shown. */
  public int getAnimationStyle() {
    return this.animationStyle;
  }
}
