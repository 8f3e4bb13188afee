package com.google.android.libraries.aplos.chart.slope;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;

import com.google.android.libraries.aplos.chart.common.Util;
import com.google.android.libraries.aplos.chart.common.axis.TickFormatters;
import com.google.android.libraries.aplos.chart.util.BoxDrawer;

/**
 * Container for all of the styling that can be applied to the labels in a slope graph.
 */
public class SlopeBehaviorConfig<D> {
  /**
   * Text sizes are given in scale-independent pixels (sp).
   */
  private static final float DEFAULT_TITLE_SIZE_SP = 12f;
  private static final float DEFAULT_LABEL_SIZE_SP = 14f;

  /**
   * Parsed once when the class loads. Six-digit colors are fully opaque.
   */
  private static final int DEFAULT_TITLE_COLOR = Color.parseColor("#757575");
  private static final int DEFAULT_LABEL_COLOR = Color.parseColor("#424242");
  private static final int DEFAULT_UNSELECTED_LABEL_COLOR = Color.parseColor("#BDBDBD");

  /**
   * These three are dp values, converted to pixels in the constructor.
   */
  private static final float DEFAULT_TITLE_BOTTOM_OFFSET_DIPS = 20;
  private static final float DEFAULT_NAME_VALUE_GAP_DIPS = 16;
  private static final int DEFAULT_HOVER_BOX_PADDING_DIPS = 8;

  /**
   * Formatter for values.
   */
  public interface ValueFormatter<D> {
    /**
     * Return a string representation of generic value {@code value}.
     */
    String formatValue(D value);
  }

  /**
   * Formats domain values by calling their to-string method.
   */
  private static class IdentityFormatter<D> implements ValueFormatter<D> {
    /**
     * String.valueOf gives "null" for a null value instead of throwing.
     */
    @Override
    public String formatValue(D value) {
      return String.valueOf(value);
    }
  }

  /**
   * Formats double values using an engineering format.
   */
  private static class EngineeringFormatter implements ValueFormatter<Double> {
    @Override
    public String formatValue(Double value) {
      return TickFormatters.getEngineeringLabelForTick(value);
    }
  }

  /**
   * Paint object for the title labels.
   */
  private TextPaint titlePaint;

  /**
   * Paint object for the value labels.
   */
  private TextPaint labelPaint;

  /**
   * The bottom offset from the center of the title to the top of the names and values.
   */
  private float titleBottomOffset;

  /**
   * The gap between the name and value in a pair.
   */
  private float nameValueGap;

  /**
   * Whether or not the right set of labels should be displayed on the chart.
   */
  private boolean displayRightLabels;

  /**
   * Whether or not the left set of labels should be displayed on the chart.
   */
  private boolean displayLeftLabels;

  /**
   * Formatter used for labels on the domain axis.
   */
  private ValueFormatter<D> domainFormatter;

  /**
   * Formatter used for labels on the measure axis.
   */
  private ValueFormatter<Double> measureFormatter;

  /**
   * Specifies the style for a label in the "regular" (non hover) state.
   */
  private SlopeSeriesLabel.LabelStyle regularStyle;

  /**
   * Specifies the style for a label when hovered and it belongs to the hovered series.
   */
  private SlopeSeriesLabel.LabelStyle selectedStyle;

  /**
   * Specifies the style for a label when hovered and it belongs to an unhovered series.
   */
  private SlopeSeriesLabel.LabelStyle unselectedStyle;

  /**
   * Draws the box that will get drawn around the live text during a hover action.
   */
  private BoxDrawer hoverBoxDrawer;

  private float hoverBoxPadding;


  /**
   * Defaults show both label sides, format domains with String.valueOf and measures in engineering
   * form. The context is used here only to convert units and build the box drawer.
   */
  public SlopeBehaviorConfig(Context context) {
    // Defaults.
    displayLeftLabels = true;
    displayRightLabels = true;

    domainFormatter = new IdentityFormatter<>();
    measureFormatter = new EngineeringFormatter();

    titlePaint = new TextPaint();
    // Text sizes are converted to pixels once, here. The paints keep those pixel sizes.
    titlePaint.setTextSize(Util.scaledPixelsToPixels(context, DEFAULT_TITLE_SIZE_SP));
    titlePaint.setColor(DEFAULT_TITLE_COLOR);
    titlePaint.setAntiAlias(true);

    labelPaint = new TextPaint();
    labelPaint.setTextSize(Util.scaledPixelsToPixels(context, DEFAULT_LABEL_SIZE_SP));
    labelPaint.setColor(DEFAULT_LABEL_COLOR);
    labelPaint.setAntiAlias(true);

    titleBottomOffset = Util.dipToPixels(context, DEFAULT_TITLE_BOTTOM_OFFSET_DIPS);
    nameValueGap = Util.dipToPixels(context, DEFAULT_NAME_VALUE_GAP_DIPS);

    hoverBoxDrawer = new BoxDrawer(context);
    hoverBoxPadding = Util.dipToPixels(context, DEFAULT_HOVER_BOX_PADDING_DIPS);

    // Among the default styles only the text color differs. Regular and selected match, and
    // unselected uses DEFAULT_UNSELECTED_LABEL_COLOR.
    regularStyle = new SlopeSeriesLabel.LabelStyle();
    selectedStyle = new SlopeSeriesLabel.LabelStyle();
    unselectedStyle = new SlopeSeriesLabel.LabelStyle();
    regularStyle.setTextColor(DEFAULT_LABEL_COLOR);
    selectedStyle.setTextColor(DEFAULT_LABEL_COLOR);
    unselectedStyle.setTextColor(DEFAULT_UNSELECTED_LABEL_COLOR);
  }

  /**
   * Returns the text paint object used to draw the titles.
   */
  public TextPaint getTitlePaint() {
    // Returns the live paint, so changing it changes this config.
    return titlePaint;
  }

  /**
   * Returns the text paint object used to draw the labels.
   */
  public TextPaint getLabelPaint() {
    return labelPaint;
  }

  /**
   * Returns this config.
   */
  public SlopeBehaviorConfig<D> setTitleBottomOffset(float titleBottomOffset) {
    // The value is taken as pixels with no dp conversion, unlike the default.
    this.titleBottomOffset = titleBottomOffset;
    return this;
  }

  float getTitleBottomOffset() {
    return titleBottomOffset;
  }

  /**
   * Returns this config.
   */
  public SlopeBehaviorConfig<D> setNameValueGap(float gap) {
    // Taken as pixels, with no dp conversion.
    this.nameValueGap = gap;
    return this;
  }

  public float getNameValueGap() {
    return nameValueGap;
  }

  /**
   * Show the right set of labels on the chart.
   */
  public SlopeBehaviorConfig<D> displayRightLabels() {
    displayRightLabels = true;
    return this;
  }

  /**
   * Hide the right set of labels on the chart.
   */
  public SlopeBehaviorConfig<D> hideRightLabels() {
    displayRightLabels = false;
    return this;
  }

  /**
   * Returns true if the right set of labels is displayed.
   */
  public boolean getDisplayRightLabels() {
    return displayRightLabels;
  }

  /**
   * Show the left set of labels on the chart.
   */
  public SlopeBehaviorConfig<D> displayLeftLabels() {
    displayLeftLabels = true;
    return this;
  }

  /**
   * Hide the left set of labels on the chart.
   */
  public SlopeBehaviorConfig<D> hideLeftLabels() {
    displayLeftLabels = false;
    return this;
  }

  /**
   * Returns true if the left set of labels is displayed.
   */
  public boolean getDisplayLeftLabels() {
    return displayLeftLabels;
  }

  /**
   * Returns the formatter used for domain labels.
   */
  public ValueFormatter<D> getDomainFormatter() {
    return domainFormatter;
  }

  /**
   * Returns this config.
   */
  public SlopeBehaviorConfig<D> setDomainFormatter(ValueFormatter<D> domainFormatter) {
    // The formatter is stored as given, and null is not rejected.
    this.domainFormatter = domainFormatter;
    return this;
  }

  /**
   * Returns the formatter used for measure labels.
   */
  public ValueFormatter<Double> getMeasureFormatter() {
    return measureFormatter;
  }

  /**
   * Formats measure values displayed on the left and right side of the graph.
   */
  public SlopeBehaviorConfig<D> setMeasureFormatter(ValueFormatter<Double> measureFormatter) {
    this.measureFormatter = measureFormatter;
    return this;
  }

  /**
   * Returns the style object that determines how labels appear when they are not hovered.
   */
  public SlopeSeriesLabel.LabelStyle getRegularStyle() {
    return regularStyle;
  }

  /**
   * Returns this config.
   */
  public SlopeBehaviorConfig<D> setRegularStyle(SlopeSeriesLabel.LabelStyle regularStyle) {
    // Stores the given object itself, so later changes to it show through this config.
    this.regularStyle = regularStyle;
    return this;
  }

  /**
   * Returns the style object that determines how labels appear hovered
   * and their corresponding series are selected.
   */
  public SlopeSeriesLabel.LabelStyle getSelectedStyle() {
    return selectedStyle;
  }

  /**
   * Returns this config.
   */
  public SlopeBehaviorConfig<D> setSelectedStyle(SlopeSeriesLabel.LabelStyle selectedStyle) {
    this.selectedStyle = selectedStyle;
    return this;
  }

  /**
   * Returns the style object that determines how labels appear when hovered and
   * their corresponding series are not selected.
   */
  public SlopeSeriesLabel.LabelStyle getUnselectedStyle() {
    return unselectedStyle;
  }

  /**
   * Returns this config.
   */
  public SlopeBehaviorConfig<D> setUnselectedStyle(SlopeSeriesLabel.LabelStyle unselectedStyle) {
    this.unselectedStyle = unselectedStyle;
    return this;
  }

  /**
   * Gets the drawer that will draw the background for the "live text" on hover.
   */
  public BoxDrawer getHoverBoxDrawer() {
    return hoverBoxDrawer;
  }

  /**
   * Returns this config.
   */
  public SlopeBehaviorConfig<D> setHoverBoxDrawer(BoxDrawer hoverBoxDrawer) {
    // Replaces the drawer built in the constructor. The given object is stored as is.
    this.hoverBoxDrawer = hoverBoxDrawer;
    return this;
  }

  /**
   * Gets the amount of padding around the live text when hovering.
   */
  public float getHoverBoxPadding() {
    return hoverBoxPadding;
  }

  /**
   * Returns this config.
   */
  public SlopeBehaviorConfig<D> setHoverBoxPadding(float padding) {
    // Padding is in pixels. The default is 8 dp converted in the constructor.
    this.hoverBoxPadding = padding;
    return this;
  }
}
