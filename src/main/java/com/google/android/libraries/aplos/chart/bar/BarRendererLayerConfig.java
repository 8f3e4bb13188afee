package com.google.android.libraries.aplos.chart.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.google.android.libraries.aplos.R;
import com.google.android.libraries.aplos.chart.common.Util;

/**
 * Class that encapsulates the data requirements for a bar renderer layer.
 */
public class BarRendererLayerConfig {
  private boolean stacked = false;
  private boolean moveSelectedSeriesToBottom;
  private CornerRadiusCalculator cornerRadiusCalculator;
  /**
   * The default color is a light gray.
   */
  private int otherSelectedColor = Color.parseColor("#C0C0C0");
  private boolean centerOnTick = true;
  private float stackHorizontalSeparator;

  private float minBarLengthPx = 0.0f;
  private int[] barWeights;

  public BarRendererLayerConfig(Context context) {
    // The default separator is 1dip, converted to pixels for this context's density.
    stackHorizontalSeparator = Util.dipToPixels(context, 1);
  }

  /**
   * cornerRadiusCalculator is copied by reference, so both configs share the same calculator
   * instance.
   */
  public BarRendererLayerConfig(BarRendererLayerConfig other) {
    stacked = other.stacked;
    cornerRadiusCalculator = other.cornerRadiusCalculator;
    otherSelectedColor = other.otherSelectedColor;
    centerOnTick = other.centerOnTick;
    stackHorizontalSeparator = other.stackHorizontalSeparator;
    moveSelectedSeriesToBottom = other.moveSelectedSeriesToBottom;
    minBarLengthPx = other.minBarLengthPx;
    barWeights = other.barWeights;
  }

  public boolean getStacked() {
    return stacked;
  }

  public BarRendererLayerConfig setStacked(boolean stacked) {
    this.stacked = stacked;
    return this;
  }

  /**
   * @deprecated Rounded corners can be achieved by calling
   *             {@link BarRendererLayerConfig#setCornerRadiusCalculator(CornerRadiusCalculator)}
   *             with an implementation of {@link CornerRadiusCalculator}.
   * @param shouldDisplayRoundedCorners If true, have the bars drawn with
   *        rounded corners of 3dip
   */
  @Deprecated
  public BarRendererLayerConfig setRoundCorners(
      boolean shouldDisplayRoundedCorners) {
    if (shouldDisplayRoundedCorners) {
      // An existing calculator is kept, so a custom calculator is not replaced by the fixed 3dip
      // one.
      if (cornerRadiusCalculator == null) {
        cornerRadiusCalculator = new CornerRadiusCalculator() {
          @Override
          public float getRadius(float barWidth) {
            // The radius is the same for every bar and does not depend on barWidth.
            return Util.dipToPixels(null, 3);
          }
        };
      }
    } else {
      disableRoundCorners();
    }
    return this;
  }

  public BarRendererLayerConfig disableRoundCorners() {
    cornerRadiusCalculator = null;
    return this;
  }

  /**
   * Returns the calculator for the bar corner radius, or null if corners are
   * not rounded.
   */
  public CornerRadiusCalculator getCornerRadiusCalculator() {
    return cornerRadiusCalculator;
  }

  public BarRendererLayerConfig setCornerRadiusCalculator(
      CornerRadiusCalculator cornerRadiusCalculator) {
    this.cornerRadiusCalculator = cornerRadiusCalculator;
    return this;
  }

  public int getOtherSelectedColor() {
    return otherSelectedColor;
  }

  public BarRendererLayerConfig setOtherSelectedColor(int otherSelectedColor) {
    this.otherSelectedColor = otherSelectedColor;
    return this;
  }

  /**
   * If {@code true}, bars will be centered on the tick, otherwise align bars
   * to the start of the tick.
   */
  public boolean getCenterOnTick() {
    return centerOnTick;
  }

  public BarRendererLayerConfig setCenterOnTick(boolean centerOnTick) {
    this.centerOnTick = centerOnTick;
    return this;
  }

  /**
   * Sets the value used to specify the size of the horizontal separator line in
   * between segments of a hierarchical stacked bar chart renderer.
   */
  public BarRendererLayerConfig setStackHorizontalSeparatorPx(float separatorSize) {
    stackHorizontalSeparator = separatorSize;
    return this;
  }

  /** Returns the size of the horizontal separator line in pixels */
  public float getStackHorizontalSeparatorPx() {
    return stackHorizontalSeparator;
  }

  /**
   * Sets whether or not to move the selected series to the bottom.
   */
  public void setMoveSelectedSeriesToBottom(boolean enable) {
    moveSelectedSeriesToBottom = enable;
  }

  /**
   * Gets whether or not to move the selected series to the bottom.
   */
  public boolean getMoveSelectedSeriesToBottom() {
    return moveSelectedSeriesToBottom;
  }

  /**
   * Set the minimum visible length of bars in pixels.
   */
  public void setMinBarLengthPx(float minBarLengthPx) {
    this.minBarLengthPx = minBarLengthPx;
  }

  /**
   * Get the minimum visible length of bars in pixels.
   */
  public float getMinBarLengthPx() {
    return minBarLengthPx;
  }

  /**
   * Set the relative draw weights for series (as specified in the data) in
   * stacked mode.
   */
  public void setBarWeights(int[] weights) {
    // The array is stored by reference, so later changes to the caller's array show through here.
    barWeights = weights;
  }

  /**
   * Returns the non-normalized weight distribution of bars.
   */
  public int[] getBarWeights() {
    return barWeights;
  }

  public static BarRendererLayerConfig fromAttributeSet(Context context,
      AttributeSet attributes, int defStyle) {
    BarRendererLayerConfig barRendererLayerConfig = new BarRendererLayerConfig(context);

    // Only the stacked flag is read from attributes. All other fields keep the defaults set by the
    // constructor.
    TypedArray a = context.obtainStyledAttributes(attributes,
        R.styleable.AplosBarChart, defStyle, 0);

    barRendererLayerConfig.setStacked(
        a.getBoolean(R.styleable.AplosBarChart_aplosStackBars, false));

    // The TypedArray must be recycled after the last read. It must not be read after this call.
    a.recycle();

    return barRendererLayerConfig;
  }
}
