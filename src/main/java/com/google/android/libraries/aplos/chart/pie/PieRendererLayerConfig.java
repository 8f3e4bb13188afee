package com.google.android.libraries.aplos.chart.pie;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.google.android.libraries.aplos.R;
import com.google.android.libraries.aplos.chart.common.Util;

/**
 * A configurable set of options for {@link PieRendererLayer}.
 */
public class PieRendererLayerConfig {

  /**
   * Pixel radius of the pie. It stays -1 unless it is set or read from the aplosPieRadius
   * attribute.
   */
  private int outerRadius;

  private float strokeWidth;

  /**
   * The color of the separators of the pie slices.
   */
  private int sliceSeparatorColor;

  private int sliceSeparatorWidth;

  /**
   * The color that is drawn for the pie chart if it has no non-null, non-zero slices of data in it.
   */
  private int emptyChartColor;

  private float startingAngle;

  /**
   * Enable or disable selection by label, defaults to disabled.
   */
  private boolean selectionByLabel;

  /**
   * Allow slice separators to overflow the pie chart for edge cases. Defaults to false.
   */
  private boolean allowSeparatorOverflow;

  /**
   * These defaults are also the fallbacks in fromAttributeSet when an attribute is missing.
   */
  public PieRendererLayerConfig(Context context) {
    this.outerRadius = -1;

    this.strokeWidth = 0.3f;

    this.sliceSeparatorColor = Color.WHITE;

    // The int cast drops the fraction of the converted width instead of rounding, so 2.75 becomes
    // 2.
    this.sliceSeparatorWidth = (int) Util.dipToPixels(context, 1);

    // Light gray, used to indicate "empty" content.
    this.emptyChartColor = Color.parseColor("#D1D1D1");

    this.startingAngle = 0f;

    this.selectionByLabel = false;

    this.allowSeparatorOverflow = false;
  }

  /**
   * Copy constructor for copying an existing layer configuration.
   */
  public PieRendererLayerConfig(PieRendererLayerConfig sourceConfig) {
    // Every field must be listed here. A field left out would be zero or false in the copy instead
    // of the source's value.
    this.outerRadius = sourceConfig.outerRadius;
    this.strokeWidth = sourceConfig.strokeWidth;
    this.sliceSeparatorColor = sourceConfig.sliceSeparatorColor;
    this.sliceSeparatorWidth = sourceConfig.sliceSeparatorWidth;
    this.emptyChartColor = sourceConfig.emptyChartColor;
    this.startingAngle = sourceConfig.startingAngle;
    this.selectionByLabel = sourceConfig.selectionByLabel;
    this.allowSeparatorOverflow = sourceConfig.allowSeparatorOverflow;
  }

  /**
   * Sets the outer pixel radius that the pie chart is to be drawn.
   */
  public PieRendererLayerConfig setOuterRadius(int outerRadius) {
    this.outerRadius = outerRadius;
    return this;
  }

  public int getOuterRadius() {
    return outerRadius;
  }

  /**
   * Sets the percentage of the pie radius to stroke.
   *
   * @param strokeWidth the percentage of the pie radius to stroke for each ring series
   */
  public PieRendererLayerConfig setStrokeWidth(float strokeWidth) {
    this.strokeWidth = strokeWidth;
    return this;
  }

  public float getStrokeWidth() {
    return strokeWidth;
  }

  /**
   * @param color the color for slice separators in the pie chart
   */
  public void setSliceSeparatorColor(int color) {
    this.sliceSeparatorColor = color;
  }

  /**
   * @return the color for slice separators in the pie chart
   */
  public int getSliceSeparatorColor() {
    return this.sliceSeparatorColor;
  }

  /**
   * @param width the pixel width for slice separators in the pie chart
   */
  public void setSliceSeparatorWidth(int width) {
    this.sliceSeparatorWidth = width;
  }

  /**
   * @return the pixel width for slice separators in the pie chart
   */
  public int getSliceSeparatorWidth() {
    return this.sliceSeparatorWidth;
  }

  /**
   * @param color the color to draw in the pie chart if it has no data to display
   */
  public void setEmptyPieColor(int color) {
    this.emptyChartColor = color;
  }

  /**
   * @return the color to draw in the pie chart if it has no data to display
   */
  public int getEmptyPieColor() {
    return this.emptyChartColor;
  }

  /**
   * @param startingAngle the degree around the pie to place the first item, with 0 being up
   */
  public void setStartingAngle(float startingAngle) {
    this.startingAngle = startingAngle;
  }

  /**
   * Returns the angle of the pie chart at which the first measure is plotted. 0 is straight up.
   *
   * @return the starting angle of the pie slices
   */
  public float getStartingAngle() {
    return this.startingAngle;
  }

  /**
   * Enable selection by label. Note this should be disabled if there are long labels and two or
   * more series displayed, as the labels may obscure the bottom series.
   */
  public void enableSelectionByLabel() {
    this.selectionByLabel = true;
  }

  /**
   * Disable selection by label. Note this should be disabled if there are long labels and two or
   * more series displayed, as the labels may obscure the bottom series.
   */
  public void disableSelectionByLabel() {
    this.selectionByLabel = false;
  }

  /**
   * @return whether selection by label is currently enabled
   */
  public boolean isSelectionByLabelEnabled() {
    return selectionByLabel;
  }

  /**
   * Allow slice separators to overflow the pie chart bounds if slices are tiny.
   */
  public void allowSeparatorOverflow() {
    // No method turns overflow off again, so the flag stays set for this instance and for copies
    // made from it.
    this.allowSeparatorOverflow = true;
  }

  /**
   * @return whether slice separators can extend beyond the pie chart bounds
   */
  public boolean isSeparatorOverflowAllowed() {
    return allowSeparatorOverflow;
  }

  /**
   * Returns a chart layer config that was set using the provided attribute set and style
   * constants.
   */
  public static PieRendererLayerConfig fromAttributeSet(
      Context context, AttributeSet attrs, int styleConstant) {
    // Separator color, starting angle, label selection and overflow are not read from attributes
    // and keep their constructor defaults.
    PieRendererLayerConfig config = new PieRendererLayerConfig(context);
    // defStyleRes is 0, so values come only from attrs and the style that the theme attribute
    // styleConstant refers to.
    TypedArray typedArray = context.obtainStyledAttributes(
        attrs, R.styleable.AplosPieChart, styleConstant, 0);

    // getDimensionPixelSize gives a whole pixel count. The current value is the fallback when the
    // attribute is absent.
    config.setOuterRadius(
        typedArray.getDimensionPixelSize(
            R.styleable.AplosPieChart_aplosPieRadius, config.getOuterRadius()));
    // getDimension returns the attribute converted to pixels as an unrounded float.
    config.setStrokeWidth(
        typedArray.getDimension(R.styleable.AplosPieChart_aplosPieStrokeWidth,
            config.getStrokeWidth()));
    config.setSliceSeparatorWidth(
        typedArray.getDimensionPixelSize(R.styleable.AplosPieChart_aplosPieSliceSeparatorWidth,
            config.getSliceSeparatorWidth()));
    config.setEmptyPieColor(
        typedArray.getColor(
            R.styleable.AplosPieChart_aplosEmptyPieColor, config.getEmptyPieColor()));

    // The array must not be read after recycle, so every read comes before it.
    typedArray.recycle();
    return config;
  }
}
