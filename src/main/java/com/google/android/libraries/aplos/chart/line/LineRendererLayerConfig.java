package com.google.android.libraries.aplos.chart.line;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.google.android.libraries.aplos.R;
import com.google.android.libraries.aplos.chart.common.Util;

/**
 * Configuration object controlling setup for a {@link LineRendererLayer} renderer.
 * Before using a LineRendererLayerConfig object, one should check JavaDocs for methods you intend
 * to use, to make sure what subtypes of config they are for.
 */
public class LineRendererLayerConfig {

  /**
   * Alpha uses the 0 to 255 scale, so 128 is about half opaque (128 / 255 ≈ 0.50).
   */
  public static final int DEFAULT_AREA_ALPHA = 128;

  /**
   * Given in density-independent units. The constructor converts this and the radius below to
   * whole pixels with Math.round, and the same line-width default also sizes the stack separator.
   */
  public static final int DEFAULT_LINE_WIDTH_DPS = 2;
  public static final int DEFAULT_POINT_RADIUS_DPS = 3;

  /**
   * 0.1 lies in (0, 1), so it is read as 10% of the domain range. It is also at least 0.01, so the
   * deprecated setter maps it to CURVED_STEP.
   */
  public static final float DEFAULT_TRANSITION_STEP = 0.1f;
  /**
   * 0.5 places the curve control points halfway through each transition range.
   */
  public static final float DEFAULT_CURVE_CONTROL_POINT_PERCENT = 0.5f;

  /**
   * This enum specifies what type of circular point (if any) to append to the line wherever
   * definition points are found.
   *
   */
  public enum PointType {
    /**
     * No points are drawn.
     */
    NONE,
    /**
     * All points are drawn (even zero values).
     */
    ALL_POINTS,
    /**
     * Only non-zero points are drawn.
     */
    NONZERO_POINTS
  }

  /**
   * Interpolator used for line.
   */
  public enum InterpolatorType {
    /**
     * Linear behavior, line could have peaks of slope changes which look sharp.
     */
    LINEAR,
    /**
     * Step behavior, vertical lines followed by horizontal lines. If STEP behavior is used, then
     * stepIncludeVerticalLine should be taken in account.
     */
    STEP,
    /**
     * Curved step behavior, vertical lines followed by horizontal lines with curved transitions.
     */
    CURVED_STEP,
    /**
     * Custom behavior used when done in the subclass.
     */
    CUSTOM
  }

  private boolean includeLine;
  private int lineWidthPx;
  /**
   * This is set at the declaration and not in the Context constructor. Its true default matches
   * the LINEAR interpolator that the constructor selects. It changes only through the switchTo
   * methods.
   */
  private boolean roundLineEnds = true;
  private PointType pointType;
  private int pointRadiusPx;
  private boolean includeArea;
  private int areaAlpha;
  private boolean stackArea;
  private boolean fillDrawArea;
  private boolean drawAreaToChartBottom;
  private boolean includeStackSeparator;
  private int stackSeparatorWidthPx;
  private int stackSeparatorColor;
  private InterpolatorType interpolatorType;
  private boolean stepIncludeVerticalLine;
  /**
   * This value is shared by the deprecated setter, which derives interpolatorType from it, and by
   * the curved-step switch, which sets it explicitly.
   */
  private float transitionStepPercentOrFixed;
  private float curveControlPointTransitionPercent;

  public LineRendererLayerConfig(Context context) {
    includeLine = true;
    // Pixel sizes are fixed at construction from this Context. A copy made with the copy
    // constructor keeps these pixel values rather than converting again.
    lineWidthPx = Math.round(Util.dipToPixels(context, DEFAULT_LINE_WIDTH_DPS));
    pointType = PointType.NONE;
    pointRadiusPx = Math.round(Util.dipToPixels(context, DEFAULT_POINT_RADIUS_DPS));
    includeArea = false;
    areaAlpha = DEFAULT_AREA_ALPHA;
    stackArea = false;
    fillDrawArea = false;
    drawAreaToChartBottom = false;
    includeStackSeparator = false;
    // The separator width deliberately reuses the line-width default in dp.
    stackSeparatorWidthPx = Math.round(Util.dipToPixels(context, DEFAULT_LINE_WIDTH_DPS));
    stackSeparatorColor = Color.WHITE;
    interpolatorType = InterpolatorType.LINEAR;
    stepIncludeVerticalLine = true;
    transitionStepPercentOrFixed = DEFAULT_TRANSITION_STEP;
    curveControlPointTransitionPercent = DEFAULT_CURVE_CONTROL_POINT_PERCENT;
  }

  /**
   * Every field is copied one by one. A field added to the class must be added here as well, or
   * copies silently fall back to the Java default for its type.
   */
  public LineRendererLayerConfig(LineRendererLayerConfig other) {
    includeLine = other.includeLine;
    lineWidthPx = other.lineWidthPx;
    roundLineEnds = other.roundLineEnds;
    pointType = other.pointType;
    pointRadiusPx = other.pointRadiusPx;
    includeArea = other.includeArea;
    areaAlpha = other.areaAlpha;
    stackArea = other.stackArea;
    fillDrawArea = other.fillDrawArea;
    drawAreaToChartBottom = other.drawAreaToChartBottom;
    includeStackSeparator = other.includeStackSeparator;
    stackSeparatorWidthPx = other.stackSeparatorWidthPx;
    stackSeparatorColor = other.stackSeparatorColor;
    interpolatorType = other.interpolatorType;
    stepIncludeVerticalLine = other.stepIncludeVerticalLine;
    transitionStepPercentOrFixed = other.transitionStepPercentOrFixed;
    curveControlPointTransitionPercent = other.curveControlPointTransitionPercent;
  }

  public boolean getIncludeLine() {
    return includeLine;
  }

  /**
   * Controls whether the actual line paths will be rendered. This should probably be on, unless you
   * have includeArea also set to true.
   *
   * @return the modified {@link LineRendererLayerConfig} object chained on this call
   */
  public LineRendererLayerConfig setIncludeLine(boolean includeLine) {
    this.includeLine = includeLine;
    return this;
  }

  public int getLineWidthPx() {
    return lineWidthPx;
  }

  public boolean getRoundLineEnds() {
    return roundLineEnds;
  }

  /**
   * Width of rendered lines.
   *
   * @return the modified {@link LineRendererLayerConfig} object chained on this call
   */
  public LineRendererLayerConfig setLineWidthPx(int lineWidthPx) {
    this.lineWidthPx = lineWidthPx;
    return this;
  }

  public PointType getPointType() {
    return pointType;
  }

  /**
   * Type of drawing to use for datapoints.
   *
   * @return the modified {@link LineRendererLayerConfig} object chained on this call
   */
  public LineRendererLayerConfig setPointType(PointType pointType) {
    this.pointType = pointType;
    return this;
  }

  public int getPointRadiusPx() {
    return pointRadiusPx;
  }

  /**
   * Radius of points drawn at datapoints.
   *
   * @return the modified {@link LineRendererLayerConfig} object chained on this call
   */
  public LineRendererLayerConfig setPointRadiusPx(int pointRadiusPx) {
    this.pointRadiusPx = pointRadiusPx;
    return this;
  }

  public boolean getIncludeArea() {
    return includeArea;
  }

  /**
   * Whether a translucent area is drawn for this series.
   *
   * @return the modified {@link LineRendererLayerConfig} object chained on this call
   */
  public LineRendererLayerConfig setIncludeArea(boolean includeArea) {
    this.includeArea = includeArea;
    return this;
  }

  /**
   * A value from 0 to 255 representing the opaqueness of the area, with 0 being completely
   * transparent and 255 being completely opaque.
   *
   * @return the modified {@link LineRendererLayerConfig} object chained on this call
   */
  public LineRendererLayerConfig setAreaAlpha(int alpha) {
    // Out-of-range values are clamped rather than rejected, so 300 is stored as 255 and -5 as 0.
    // XML input passes through here too, so it is clamped the same way.
    areaAlpha = Math.max(0, Math.min(255, alpha));
    return this;
  }

  /**
   * Get the alpha value of an area.
   */
  public int getAreaAlpha() {
    return areaAlpha;
  }

  /**
   * When true, and another line with a {@link LineRendererLayerConfig} that also has {@code
   * stackAreas} set to true, the series from both lines will be drawn as stacked areas.
   *
   * @return the modified {@link LineRendererLayerConfig} object chained on this call
   */
  public LineRendererLayerConfig setStacked(boolean stackAreas) {
    this.stackArea = stackAreas;
    return this;
  }

  public boolean getStacked() {
    return stackArea;
  }

  /**
   * When true area between the data series and the axis is filled. Otherwise called lined fill
   * technique.
   *
   * @return the modified {@link LineRendererLayerConfig} object chained on this call
   */
  public LineRendererLayerConfig setFillDrawArea(boolean fillDrawArea) {
    this.fillDrawArea = fillDrawArea;
    return this;
  }

  public boolean getFillDrawArea() {
    return fillDrawArea;
  }

  /**
   * When true the projection is done perpendicularly from the data series to the bottom of the
   * chart.
   *
   * @return the modified {@link LineRendererLayerConfig} object chained on this call
   */
  public LineRendererLayerConfig setDrawAreaToChartBottom(boolean drawAreaToChartBottom) {
    this.drawAreaToChartBottom = drawAreaToChartBottom;
    return this;
  }

  /**
   * Gets whether area is drawn to the bottom of the graph instead of filling the area between data
   * series and the line base.
   */
  public boolean getDrawAreaToChartBottom() {
    return drawAreaToChartBottom;
  }

  public boolean getIncludeStackSeparator() {
    return includeStackSeparator;
  }

  /**
   * Whether a separator line will be drawn under the series (when stackArea is on). This line is
   * of width {@code stackSeparatorWidthPx}.
   *
   * @return the modified {@link LineRendererLayerConfig} object chained on this call
   */
  public LineRendererLayerConfig setIncludeStackSeparator(boolean includeStackSeparator) {
    this.includeStackSeparator = includeStackSeparator;
    return this;
  }

  public int getStackSeparatorWidthPx() {
    return stackSeparatorWidthPx;
  }

  /**
   * Thickness of the stack separator line.
   *
   * @return the modified {@link LineRendererLayerConfig} object chained on this call
   */
  public LineRendererLayerConfig setStackSeparatorWidthPx(int stackSeparatorWidthPx) {
    this.stackSeparatorWidthPx = stackSeparatorWidthPx;
    return this;
  }

  public int getStackSeparatorColor() {
    return stackSeparatorColor;
  }

  /**
   * Color of the stack separator.
   *
   * @return the modified {@link LineRendererLayerConfig} object chained on this call
   */
  public LineRendererLayerConfig setStackSeparatorColor(int stackSeparatorColor) {
    this.stackSeparatorColor = stackSeparatorColor;
    return this;
  }

  /**
   * Sets the transition step to the specified value and calculates and sets the interpolator type
   * based on the given value. A value of zero or less selects the linear interpolator type, a
   * value below 0.01 selects the step interpolator type and any other value selects the curved
   * step interpolator type.
   *
   * @param transitionStepPercentOrFixed a transition step point that is either percentage of the
   *     domain range (if value is between 1 and 0 exclusive) or actual fixed bucket size (if value
   *     is &gt;= 1).
   * @return the modified {@link LineRendererLayerConfig} object chained on this call
   *
   * To achieve a curved step it is more explicit to use the switchToCurvedStepInterpolator()
   * method, eg config.switchToCurvedStepInterpolator(transitionStepPercentOrFixed,
   * curveControlPointTransitionPercent).
   */
  @Deprecated
  public LineRendererLayerConfig setTransitionStepPercentOrFixed(float transitionStepPercentOrFixed) {
    // The value is stored whatever branch is taken, so a LINEAR or STEP result still leaves it
    // readable through getCurvedStepTransitionStepPercentOrFixed(). Unlike the switchTo methods,
    // this method never touches roundLineEnds or curveControlPointTransitionPercent. Those keep
    // their earlier values.
    this.transitionStepPercentOrFixed = transitionStepPercentOrFixed;
    // Calculate and set interpolatorType based on the given transition value.
    if (transitionStepPercentOrFixed <= 0) {
      // If zero, then the step transition uses linear interpolation.
      interpolatorType = InterpolatorType.LINEAR;
    } else if (transitionStepPercentOrFixed < 0.01) {
      // Only values in (0, 0.01) reach here. For example, 0.005 gives STEP, 0.01 gives CURVED_STEP
      // and -1 gives LINEAR. The float is widened to double for the comparison against 0.01.
      interpolatorType = InterpolatorType.STEP;
    } else {
      interpolatorType = InterpolatorType.CURVED_STEP;
    }
    return this;
  }

  /**
   * Returns the current interpolator type.
   */
  public InterpolatorType getLineInterpolatorType() {
    return interpolatorType;
  }

  /**
   * Sets the interpolator type to straight line behavior.
   *
   * @return the modified {@link LineRendererLayerConfig} object chained on this call
   */
  public LineRendererLayerConfig switchToLinearInterpolator() {
    // Only the type and roundLineEnds change here. The transition values and
    // stepIncludeVerticalLine stay as they were.
    interpolatorType = InterpolatorType.LINEAR;
    // Round line ends are compatible with a straight line behavior.
    roundLineEnds = true;
    return this;
  }

  /**
   * Sets the interpolator type to step behavior (vertical followed by horizontal lines). Steps
   * include the vertical line.
   *
   * @return the modified {@link LineRendererLayerConfig} object chained on this call
   */
  public LineRendererLayerConfig switchToStepInterpolator() {
    return switchToStepInterpolator(true);
  }

  /**
   * Sets the interpolator type to step behavior (vertical followed by horizontal lines).
   *
   * @param stepIncludeVerticalLine When true steps include vertical line else they don't. For
   *        example, if it's true, the step behavior will draw a vertical line from data point A to 
   *        data point B to generate the step.
   * @return the modified {@link LineRendererLayerConfig} object chained on this call
   */
  public LineRendererLayerConfig switchToStepInterpolator(boolean stepIncludeVerticalLine) {
    // stepIncludeVerticalLine is written only on this path. Switching later to linear or curved
    // step leaves it at the last value set here, which matters only while the type is STEP.
    interpolatorType = InterpolatorType.STEP;
    // When step behavior is chosen, one can chose whether to include vertical line.
    this.stepIncludeVerticalLine = stepIncludeVerticalLine;
    // Round line ends are not compatible with a step line behavior.
    roundLineEnds = false;
    return this;
  }

  /**
   * Returns the current stepIncludeVerticalLine value. Only relevant if
   * getLineInterpolatorType() == InterpolatorType.STEP
   */
  public boolean getStepIncludesVerticalLine() {
    return stepIncludeVerticalLine;
  }

  /**
   * Sets the interpolator type to curved step behavior using default parameters:
   *    transitionStepPercentOrFixed = DEFAULT_TRANSITION_STEP
   *    curveControlPointTransitionPercent = DEFAULT_CURVE_CONTROL_POINT_PERCENT
   *
   * @return the modified {@link LineRendererLayerConfig} object chained on this call
   */
  public LineRendererLayerConfig switchToCurvedStepInterpolator() {
    // Delegates to the two-argument form so that the defaults and the roundLineEnds handling live
    // in one place.
    return switchToCurvedStepInterpolator(
        DEFAULT_TRANSITION_STEP, DEFAULT_CURVE_CONTROL_POINT_PERCENT);
  }

  /**
   * Sets the interpolator type to curved step behavior using specified transitionStepPercentOrFixed
   * parameter: curveControlPointTransitionPercent = DEFAULT_CURVE_CONTROL_POINT_PERCENT.
   *
   * @param transitionStepPercentOrFixed a transition step point that is either percentage of the
   *     domain range (if value is between 1 and 0 exclusive) or actual fixed bucket size (if value
   *     is &gt;= 1).
   * @return the modified {@link LineRendererLayerConfig} object chained on this call
   */
  public LineRendererLayerConfig switchToCurvedStepInterpolator(float transitionStepPercentOrFixed) {
    // Only the control-point fraction takes its default here. The transition value is passed
    // through unchecked.
    return switchToCurvedStepInterpolator(
        transitionStepPercentOrFixed, DEFAULT_CURVE_CONTROL_POINT_PERCENT);
  }

  /**
   * Sets the interpolator type to curved step behavior using specified parameters.
   *
   * @param transitionStepPercentOrFixed a transition step point that is either percentage of the
   *     domain range (if value is between 1 and 0 exclusive) or actual fixed bucket size (if value
   *     is &gt;= 1).
   * @param curveControlPointTransitionPercent a fraction that specifies the curvature control 
   *     points position within the transition range.
   * @return the modified {@link LineRendererLayerConfig} object chained on this call
   *
   * This code:
   * config.switchToCurvedStepInterpolator(0.1, 0.5)
   * is equivalent to:
   * config.switchToCurvedStepInterpolator()
   */
  public LineRendererLayerConfig switchToCurvedStepInterpolator(float transitionStepPercentOrFixed,
      float curveControlPointTransitionPercent) {
    // Neither parameter is validated or clamped. The transition value is read as a fraction of the
    // domain range when it lies in (0, 1) and as a fixed bucket size when it is 1 or more.
    interpolatorType = InterpolatorType.CURVED_STEP;
    this.transitionStepPercentOrFixed = transitionStepPercentOrFixed;
    this.curveControlPointTransitionPercent = curveControlPointTransitionPercent;
    // Round line ends are compatible with a curved step line behavior.
    roundLineEnds = true;
    return this;
  }

  /**
   * Returns the current curved-step transitionStepPercentOrFixed parameter.
   *
   * @see #getLineInterpolatorType to know more about the implication of this value.
   */
  public float getCurvedStepTransitionStepPercentOrFixed() {
    return transitionStepPercentOrFixed;
  }

  /**
   * Returns the current curved-step curveControlPointTransitionPercent parameter.
   *
   * @see #getLineInterpolatorType to know more about the implication of this value.
   */
  public float getCurvedStepCurveControlPointTransitionPercent() {
    return curveControlPointTransitionPercent;
  }

  /**
   * Sets the indicator for custom type. Only available for subclasses implementing custom
   * interpolation behaviors.
   */
  protected void switchToCustomInterpolator() {
    // Protected so that only subclasses can choose CUSTOM. No field other than the type is changed
    // here.
    interpolatorType = InterpolatorType.CUSTOM;
    // roundLineEnds is left unchanged; a custom subclass of line renderer must handle it if needed.
  }

  /**
   * Creates a LineRendererLayerConfig from XML attributes
   *
   * @param context The context initializing the chart
   * @param attrs The XML tag attributes
   * @param defStyle The default style for this element
   * @return A correctly configured LineRendererLayerConfig object
   */
  public static LineRendererLayerConfig fromAttributeSet(
      Context context, AttributeSet attrs, int defStyle) {

    // Start from the Context defaults so that each attribute read below falls back to the current
    // value when it is absent from the XML.
    LineRendererLayerConfig lineRendererLayerConfig = new LineRendererLayerConfig(context);

    // The defStyle attribute supplies the fallback theme style, and 0 means no default style
    // resource. The returned array has to be released with recycle() once all reads are done.
    final TypedArray a = context.obtainStyledAttributes(attrs,
        R.styleable.AplosLineRendererLayer, defStyle, 0);

    lineRendererLayerConfig.setIncludeLine(a.getBoolean(
        R.styleable.AplosLineRendererLayer_aplosIncludeLine, lineRendererLayerConfig.getIncludeLine()));
    lineRendererLayerConfig.setLineWidthPx(a.getDimensionPixelSize(
        R.styleable.AplosLineRendererLayer_aplosLineWidth, lineRendererLayerConfig.getLineWidthPx()));

    PointType pointType = lineRendererLayerConfig.getPointType();
    // -1 works as a sentinel for an absent attribute and keeps the constructor's point type
    // (NONE). Values 1 and 2 map to enum constants. Any other integer, including 0, selects NONE.
    switch (a.getInt(R.styleable.AplosLineRendererLayer_aplosPointType, -1)) {
      case -1: // no override, keep the current point type
        break;
      case 1:
        pointType = PointType.ALL_POINTS;
        break;
      case 2:
        pointType = PointType.NONZERO_POINTS;
        break;
      default:
        pointType = PointType.NONE;
        break;
    }
    lineRendererLayerConfig.setPointType(pointType);

    lineRendererLayerConfig.setPointRadiusPx(a.getDimensionPixelSize(
        R.styleable.AplosLineRendererLayer_aplosPointRadius, lineRendererLayerConfig.getPointRadiusPx()));
    lineRendererLayerConfig.setIncludeArea(a.getBoolean(
        R.styleable.AplosLineRendererLayer_aplosIncludeArea, lineRendererLayerConfig.getIncludeArea()));
    // Routed through setAreaAlpha, so XML values outside 0 to 255 are clamped there.
    lineRendererLayerConfig.setAreaAlpha(a.getInt(
        R.styleable.AplosLineRendererLayer_aplosAreaAlpha, lineRendererLayerConfig.getAreaAlpha()));
    lineRendererLayerConfig.setStacked(a.getBoolean(
        R.styleable.AplosLineRendererLayer_aplosStackAreas, lineRendererLayerConfig.getStacked()));

    // The default will be straight line behavior (interpreted as linear).
    int interpolatorType = a.getInt(R.styleable.AplosLineRendererLayer_aplosInterpolatorType, 0);
    // Any value other than 1 or 2 falls to the default branch. That branch also forces
    // roundLineEnds back to true.
    switch (interpolatorType) {
      case 1:
        // An absent attribute defaults to true, matching the no-argument
        // switchToStepInterpolator().
        boolean stepIncludeVerticalLine = a.getBoolean(
            R.styleable.AplosLineRendererLayer_aplosStepIncludesDropLine, true);
        lineRendererLayerConfig.switchToStepInterpolator(stepIncludeVerticalLine);
        break;
      case 2:
        // These fall back to the class constants, not to the config's current values. The two are
        // the same only because the config was freshly built above.
        float transitionPercentOrFixed = a.getFloat(
            R.styleable.AplosLineRendererLayer_aplosCurvedStepTransitionStepPercentOrFixed,
            LineRendererLayerConfig.DEFAULT_TRANSITION_STEP);
        float curveControlPointTransitionPercent = a.getFloat(
            R.styleable.AplosLineRendererLayer_aplosCurvedStepControlPointTransitionPercent,
            LineRendererLayerConfig.DEFAULT_CURVE_CONTROL_POINT_PERCENT);
        lineRendererLayerConfig.switchToCurvedStepInterpolator(
            transitionPercentOrFixed, curveControlPointTransitionPercent);
        break;
      default:
        lineRendererLayerConfig.switchToLinearInterpolator();
        break;
    }

    // Must come after the last read from the array, which must not be touched afterwards.
    a.recycle();

    return lineRendererLayerConfig;
  }
}
