package com.google.android.libraries.aplos.chart.common.axis;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.google.android.libraries.aplos.chart.common.StyleFactory;
import com.google.android.libraries.aplos.chart.common.Util;
import com.google.android.libraries.aplos.chart.common.scale.RangeBandConfig;
import com.google.android.libraries.aplos.chart.common.scale.StepSizeConfig;
import com.google.android.libraries.aplos.guavalite.Preconditions;

/**
 * Styling and optional configuration for an axis. Contains generic rendering configuration such as
 * font sizes, colors, and tick lengths, as well as general renderer configuration such as the
 * {@link RangeBandConfig}.
 */
public class RendererConfig {

  /**
   * Alignment of ticks within a range band.
   */
  public enum RangeBandTickAlign {
    LEFT_STEP_EDGE, CENTER, RIGHT_STEP_EDGE
  }

  // Number of pixels extension of tick into label gutter.
  private int tickLength;

  // Number of pixels between edge of tick and edge of label.
  private int labelOffset;

  // Degrees of rotation for labels in the default direction.
  private float defaultRotation;

  // Degrees of rotation for labels in the alternate direction.
  private float alternateRotation;

  // Minimal empty space between axis labels.
  private int paddingBetweenLabels;

  // Specific renderer configuration.
  private RangeBandConfig rangeBandConfig = RangeBandConfig.none();
  /**
   * Defaults apply until a setter replaces them, and the setters reject null, so these getters
   * never return null.
   */
  private StepSizeConfig stepSizeConfig = StepSizeConfig.auto();
  private RangeBandTickAlign rangeBandTickAlign = RangeBandTickAlign.CENTER;

  // Label rendering configuration.
  private TextPaint labelPaint;
  // Tick rendering configuration.
  private Paint tickPaint;
  // Baseline rendering configuration.
  private Paint baselinePaint;

  private boolean ellipsizeLongTicks;

  /**
   * Either argument to fromAttrs may be null, so this constructor is reached with a null context.
   * Defaults are no label rotation, 20px between labels and ellipsizing on. Each paint is built
   * with the copy constructor, so the setters below change this config's paints and not the ones
   * the style returned.
   */
  private RendererConfig(Context context) {
    defaultRotation = 0f;
    alternateRotation = 0f;
    paddingBetweenLabels = 20;
    ellipsizeLongTicks = true;

    labelPaint = new TextPaint(StyleFactory.getStyle().getAxisLabelPaint(null, null));

    tickPaint = new Paint(StyleFactory.getStyle().getAxisLinePaint(null, null));

    baselinePaint = new Paint(StyleFactory.getStyle().getAxisZeroLinePaint(null, null));

    // The 3 and 5 are dp values converted through Util.dipToPixels. The int cast drops any
    // fractional pixel, so 7.5 becomes 7.
    tickLength = (int) Util.dipToPixels(context, 3.0f);
    labelOffset = (int) Util.dipToPixels(context, 5.0f);
    // Without a context the style's label size is kept unscaled. With one, a 12px label at
    // fontScale 1.3 becomes 15.6px.
    if (context != null) {
      // Label sizes are in pixels, so scale them by the user's font scale.
      labelPaint.setTextSize(labelPaint.getTextSize()
          * context.getResources().getConfiguration().fontScale);
    }
  }

  /**
   * Assigns a range band configuration.
   */
  public RendererConfig setRangeBandConfig(RangeBandConfig rangeBandConfig) {
    // A null config is rejected rather than stored, so rendering code can always call methods on
    // the returned config. Use RangeBandConfig.none() to turn range bands off.
    this.rangeBandConfig = Preconditions.checkNotNull(rangeBandConfig, "rangeBandConfig");
    return this;
  }

  /**
   * Returns the range band configuration.
   * @see {@link #setRangeBandConfig}.
   */
  public RangeBandConfig getRangeBandConfig() {
    return rangeBandConfig;
  }

  /**
   * Returns the size preferences for steps between ticks.
   */
  public StepSizeConfig getStepSizeConfig() {
    return stepSizeConfig;
  }

  /**
   * Sets a configuration for the step size.
   */
  public RendererConfig setStepSizeConfig(StepSizeConfig stepSizeConfig) {
    this.stepSizeConfig = Preconditions.checkNotNull(stepSizeConfig, "stepSizeConfig");
    return this;
  }

  /**
   * Returns the {@link RangeBandTickAlign} set for this config.
   */
  public RangeBandTickAlign getRangeBandTickAlign() {
    return rangeBandTickAlign;
  }

  /**
   * Sets the {@link RangeBandTickAlign} on this config.
   */
  public RendererConfig setRangeBandTickAlign(RangeBandTickAlign rangeBandTickAlign) {
    // Null is rejected here; CENTER is the default.
    this.rangeBandTickAlign = Preconditions.checkNotNull(rangeBandTickAlign, "rangeBandTickAlign");
    return this;
  }

  /**
   * Returns the length of an axis tick in pixels.
   * 
   * @return length in pixels.
   */
  public int getTickLength() {
    return tickLength;
  }

  /**
   * Sets the length of ticks in pixels.
   * 
   * @param newTickLength value in number of pixels.
   */
  public RendererConfig setTickLength(int newTickLength) {
    // The value is stored as given, with no check for negative lengths.
    tickLength = newTickLength;

    return this;
  }

  /**
   * Returns the label offset in pixels.
   * 
   * @return value in pixels.
   */
  public int getLabelOffset() {
    return labelOffset;
  }

  /**
   * Sets the offset between an axis tick and its label.
   * 
   * @param offset value in pixels.
   */
  public RendererConfig setLabelOffset(int offset) {
    // Stored as given; the constructor default of 5dp has already been converted to pixels, while
    // this value is taken as pixels directly.
    labelOffset = offset;
    return this;
  }

  /**
   * Sets the default angle to rotate axis labels. The default rotation is zero degrees.
   * 
   * @param newRotation rotation of labels, in degrees.
   */
  public RendererConfig setDefaultRotation(float newRotation) {
    defaultRotation = newRotation;
    return this;
  }

  /**
   * Get the default rotation of axis labels. Zero (default) is horizontal.
   * 
   * @return label rotation in angle.
   */
  public float getDefaultRotation() {
    return defaultRotation;
  }

  /**
   * Sets the alternate angle to rotate axis labels. The default rotation is zero degrees.
   * 
   * @param newRotation rotation of labels, in degrees.
   */
  public RendererConfig setAlternateRotation(float newRotation) {
    alternateRotation = newRotation;

    return this;
  }

  /**
   * Get the alternate rotation of axis labels. Zero (default) is horizontal.
   * 
   * @return label rotation in angle.
   */
  public float getAlternateRotation() {
    return alternateRotation;
  }

  /**
   * Sets the minimum amount of space, in pixels, to be present in-between two axis labels.
   * 
   * @param space the space, in pixels, to be placed between ticks that are too close together.
   */
  public RendererConfig setPaddingBetweenLabels(int space) {
    // Stored as given; Tick.collidesWith adds this to the end of the earlier label.
    paddingBetweenLabels = space;
    return this;
  }

  /**
   * Get the number of pixels between labels which would be in a collision.
   * 
   * @return the number of pixels.
   */
  public int getPaddingBetweenLabels() {
    return paddingBetweenLabels;
  }

  /**
   * Set the font size of the axis labels. Expects a dimension in pixels. For example:
   * 
   * <pre>
   * myAxis.setLabelTextSize(12);
   * </pre>
   * 
   * @param size Size of the text in pixels.
   */
  public RendererConfig setLabelTextSize(float size) {
    // This replaces the font-scaled size set in the constructor, and the value given is not
    // multiplied by fontScale.
    labelPaint.setTextSize(size);
    return this;
  }

  /**
   * Sets the color for axis labels.
   * 
   * @param newColor color to apply to the text, provided as a colorint (Android compatible RGB(A)
   *        format).
   */
  public RendererConfig setLabelColor(int newColor) {
    labelPaint.setColor(newColor);
    return this;
  }

  /**
   * Returns the underlying paint object to do more advanced configuration. If possible, using
   * {@link #setLabelColor} or {@link #setLabelTextSize} is preferred.
   */
  public TextPaint getLabelPaint() {
    // Returns the live paint, not a copy, so changes made through it affect every later render
    // that uses this config.
    return labelPaint;
  }

  /**
   * Sets the width of the ticks that extend from the axis.
   * 
   * @param widthPx width of the ticks in pixels.
   */
  public RendererConfig setTickWidth(float widthPx) {
    tickPaint.setStrokeWidth(widthPx);
    return this;
  }

  /**
   * Sets the color for the axis ticks.
   * 
   * @param color the color of the axis ticks.
   */
  public RendererConfig setTickColor(int color) {
    tickPaint.setColor(color);
    return this;
  }

  /**
   * Returns the paint object to use for ticks. Useful for advanced configuration.
   */
  public Paint getTickPaint() {
    return tickPaint;
  }

  /**
   * Sets the width of the base line that axis ticks are anchored against.
   * 
   * @param widthPx width of the baseline in pixels
   */
  public RendererConfig setBaselineWidth(float widthPx) {
    baselinePaint.setStrokeWidth(widthPx);
    return this;
  }

  /**
   * Sets the color of the axis baseline.
   * 
   * @param color the color for drawing the baseline.
   */
  public RendererConfig setBaselineColor(int color) {
    baselinePaint.setColor(color);
    return this;
  }

  /**
   * Returns the underlying paint object for the axis baseline to do more advanced configuration.
   */
  public Paint getBaselinePaint() {
    return baselinePaint;
  }

  /**
   * Controls whether long ticks (such as long strings along a horizontal axis) are ellipsized (cut
   * off and ... appended to the string).
   * <p>
   * Ellipsizing is defaulted to true.
   * 
   * @param newValue if true, long labels will be ellipsized.
   */
  public RendererConfig setEllipsizeLongTicks(boolean newValue) {
    ellipsizeLongTicks = newValue;
    return this;
  }

  /**
   * Returns true if long ticks will be ellipsized.
   * 
   * @see {@link #setEllipsizeLongTicks}.
   */
  public boolean getEllipsizeLongTicks() {
    return ellipsizeLongTicks;
  }

  /**
   * Creates a default axis renderer configuration for the provided context and sets default
   * attributes. Attrs and defaults may be null.
   */
  public static RendererConfig fromAttrs(Context context, AttributeSet attrs,
      RangeBandConfig defaultRangeBandConfig) {
    // attrs is accepted but not read here. A null defaultRangeBandConfig leaves
    // RangeBandConfig.none() in place.
    RendererConfig result = new RendererConfig(context);
    if (defaultRangeBandConfig != null) {
      result.setRangeBandConfig(defaultRangeBandConfig);
    }
    return result;
  }
}
