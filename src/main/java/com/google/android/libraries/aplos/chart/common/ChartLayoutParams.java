package com.google.android.libraries.aplos.chart.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.libraries.aplos.R;

/**
 * Layout Parameters for drawables on an Aplos Chart. Extends the
 * standard existing LayoutParams for LinearLayout, with the addition of
 * chart-specific parameters such as 'position'.
 */
public class ChartLayoutParams extends LinearLayout.LayoutParams {
  /**
   * As a byte this is -1, with every bit set including INCLUDE_CORNERS, so it covers every region.
   */
  public static final byte POSITION_FULL_CHART = (byte) 0xFF;
  public static final byte POSITION_LEFT_MARGIN = 0x1;
  public static final byte POSITION_DRAW_AREA = 0x2;
  public static final byte POSITION_RIGHT_MARGIN = 0x4;
  public static final byte POSITION_TOP_MARGIN = 0x8;
  public static final byte POSITION_BOTTOM_MARGIN = 0x10;
  // Whether the range should include the margins at the corners (top right, top left, bottom right,
  // bottom left).
  private static final byte INCLUDE_CORNERS = 0x20;

  /**
   * FULL_ variants add the corner bit; for example POSITION_FULL_LEFT_MARGIN is 0x21.
   */
  public static final byte POSITION_FULL_LEFT_MARGIN = INCLUDE_CORNERS | POSITION_LEFT_MARGIN;
  public static final byte POSITION_FULL_RIGHT_MARGIN = INCLUDE_CORNERS | POSITION_RIGHT_MARGIN;
  public static final byte POSITION_FULL_TOP_MARGIN = INCLUDE_CORNERS | POSITION_TOP_MARGIN;
  public static final byte POSITION_FULL_BOTTOM_MARGIN = INCLUDE_CORNERS | POSITION_BOTTOM_MARGIN;

  /**
   * Defaults to 0 and is never read from XML attributes.
   */
  private int accessibilityIndex;

  /**
   * Bitmask representing which locations on the chart a drawable applies to.
   * Default value from attributes is 0x02 (draw area only)
   */
  private byte position;
  private boolean fillChartWithPadding;
  private boolean fillAdjacentWithPadding;

  private int zIndex;

  public ChartLayoutParams(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AplosChartComponent);
    // Only the low 8 bits of the attribute survive the byte cast. When the attribute is absent,
    // the position is the draw area only.
    position = (byte) a.getInt(R.styleable.AplosChartComponent_aplosComponentPosition,
        POSITION_DRAW_AREA);
    zIndex = a.getInt(R.styleable.AplosChartComponent_aplosZIndex, 0);
    fillChartWithPadding =
        a.getBoolean(R.styleable.AplosChartComponent_aplosFillChartWithPadding, false);
    fillAdjacentWithPadding =
        a.getBoolean(R.styleable.AplosChartComponent_aplosFillAdjacentWithPadding, false);

    // The TypedArray is recycled only after all reads, and it is not touched afterwards.
    a.recycle();
  }

  /**
   * Creates params for insertion into the chart's drawable view, using a z-index of 0.
   * @param width Visual Width
   * @param height Visual Height
   * @param position Component position on the chart (bitmask required).
   */
  public ChartLayoutParams(int width, int height, byte position) {
    this(width, height, position, 0);
  }

  /**
   * Creates params for insertion into the chart's drawable view.
   * @param width Visual Width
   * @param height Visual Height
   * @param position Component position on the chart (bitmask required).
   * @param zIndex Logical depth for rendering order in the chart
   *        (higher = on top).
   */
  public ChartLayoutParams(int width, int height, byte position, int zIndex) {
    super(width, height);
    this.position = position;
    this.zIndex = zIndex;
  }

  public ChartLayoutParams(ViewGroup.LayoutParams source) {
    // The zero sizes only satisfy the super constructor; the real width and height are copied
    // next.
    super(0, 0);  // Visual dimensions are taken care of below.

    this.width = source.width;
    this.height = source.height;

    // Each group of fields is copied only when the source type carries it. Otherwise defaults
    // remain, and a position of 0 matches no flag in positionMatches.
    if (source instanceof ViewGroup.MarginLayoutParams) {
      this.leftMargin = ((ViewGroup.MarginLayoutParams) source).leftMargin;
      this.topMargin = ((ViewGroup.MarginLayoutParams) source).topMargin;
      this.rightMargin = ((ViewGroup.MarginLayoutParams) source).rightMargin;
      this.bottomMargin = ((ViewGroup.MarginLayoutParams) source).bottomMargin;
    }

    if (source instanceof LinearLayout.LayoutParams) {
      this.weight = ((LinearLayout.LayoutParams) source).weight;
      this.gravity = ((LinearLayout.LayoutParams) source).gravity;
    }

    if (source instanceof ChartLayoutParams) {
      this.position = ((ChartLayoutParams) source).position;
      this.zIndex = ((ChartLayoutParams) source).zIndex;
      this.fillChartWithPadding = ((ChartLayoutParams) source).fillChartWithPadding;
      this.fillAdjacentWithPadding = ((ChartLayoutParams) source).fillAdjacentWithPadding;
    }
  }

  /**
   * Reads the layout attributes provided into the LayoutParams, defaulting to wrap content.
   * @param a The set of layout attributes to pull the attributes from.
   * @param widthAttr The index of the width attribute.
   * @param heightAttr The index of the height attribute.
   */
  @Override
  protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
    // A missing width or height attribute becomes WRAP_CONTENT instead of making inflation fail.
    this.width = a.getLayoutDimension(widthAttr, ViewGroup.LayoutParams.WRAP_CONTENT);
    this.height = a.getLayoutDimension(heightAttr, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  public byte getPosition() {
    return position;
  }

  /**
   * Check whether the position of the ChartLayoutParams only has the given flag
   * included.
   * @param flag
   */
  public boolean positionMatches(View child, byte flag) {
    // The corner bit is always allowed, so the plain and FULL_ variants of a flag both match it.
    byte flagWithCorners = (byte) (flag | INCLUDE_CORNERS);

    // All bits matching the flag are set.
    boolean sameFlag = (position & flag) == flag;
    // Check that no bits are set above what flag was set to.
    // This handles the case of iterating through many flags on an element
    // to all of: POSITION_LEFT_MARGIN, POSITION_TOP_MARGIN and
    // POSITION_FULL_LEFT_MARGIN. Without this check, chart.findViewById(left)
    // may return a view that was only 'full left', rather than a view with just
    // 'left'.
    boolean lowerFlag = (position & (~flagWithCorners)) == 0;
    // Examples with flag POSITION_LEFT_MARGIN (0x01): position 0x01 or 0x21 matches. 0x09 (left
    // plus top) fails lowerFlag, and so does POSITION_FULL_CHART (-1). The child argument is not
    // consulted.
    return sameFlag && lowerFlag;
  }

  public boolean positionIncludesCorners() {
    // True for the FULL_ positions and for POSITION_FULL_CHART.
    return (position & INCLUDE_CORNERS) != 0;
  }

  /**
   * Set the position/bounds for a given chart component.
   *
   * @param position
   * @return the layout params.
   */
  public ChartLayoutParams setPosition(byte position) {
    this.position = position;
    return this;
  }

  /**
   * Set the z-index for a given chart component.
   *
   * @return the layout params.
   */
  public ChartLayoutParams setZIndex(int zIndex) {
    this.zIndex = zIndex;
    return this;
  }

  public int getZIndex() {
    return zIndex;
  }

  /**
   * Sets an explicit accessibility index.
   */
  public ChartLayoutParams setAccessibilityIndex(int accessibilityIndex) {
    this.accessibilityIndex = accessibilityIndex;
    return this;
  }

  /**
   * Gets the accessibility index for this component.
   */
  public int getAccessibilityIndex() {
    return accessibilityIndex;
  }

  /*
   * This controls whether the view gets the intrinsic size of the chart plus the padding
   * from the margins on any side or not. By default padding will only be applied internally
   * on the views that touch a specific side, for example the left view will get the padding on
   * left, but width of the view will be drawn within (excluding from) the intrinsic size of
   * the chart.
   *
   * When this is set to true the full chart size is used as the initial width along the axis of the
   * margin, and the padding will make up the difference past the chart bounds.
   */
  public boolean getFillChartWithPadding() {
    return fillChartWithPadding;
  }

  public ChartLayoutParams setFillChartWithPadding(boolean fillChartWithPadding) {
    this.fillChartWithPadding = fillChartWithPadding;
    return this;
  }

  /**
   * Controls whether the adjacent margins can leak into this one in the in the edge corner.
   */
  public boolean getFillAdjacentWithPadding() {
    return fillAdjacentWithPadding;
  }

  public ChartLayoutParams setFillAdjacentWithPadding(boolean fillAdjacentWithPadding) {
    this.fillAdjacentWithPadding = fillAdjacentWithPadding;
    return this;
  }

}
