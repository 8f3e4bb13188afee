package com.google.android.libraries.aplos.chart.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.libraries.aplos.chart.BaseCartesianChart;
import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.ImmutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.axis.BaseAxis;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.chart.util.ColorUtils;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.List;
import java.util.Map;

/**
 * Behavior that renders an indicator for the movement supported by {@link PanningBehavior}.
 */
public class PanningIndicatorBehavior<T, D> extends View implements ChartBehavior<T, D>, Animatable {

  /**
   * Specifies where on the chart that the indicator will be drawn.  Typically, only one of these
   * should be used for a given PanningIndicatorBehavior instance.
   */
  public enum Position {
    TOP_OUTSIDE_DRAWAREA,
    TOP_INSIDE_DRAWAREA,
    BOTTOM_INSIDE_DRAWAREA,
    BOTTOM_OUTSIDE_DRAWAREA
  };

  /** The chart we're attached to. */
  private BaseCartesianChart<T, D, ?> chart;

  /**
   * Position of the horizontal indicator bar.
   */
  private Position position = Position.BOTTOM_OUTSIDE_DRAWAREA;

  /**
   * If true, the scrollbar-style indicator will always be visible when the chart is drawn.  If
   * false, it will only be drawn when panning is active.
   */
  private boolean visibleWhileInactive = true;

  /**
   * Minimum length of the indicator.  In dips, 48 by default.
   */
  private float minimumBarLength;

  /**
   * Thickness of the indicator bar in px while panning is active.  In dips, 4 by default.
   */
  private float activeBarThickness;

  /** Color of the indicator bar, light grey by default. */
  private int activeBarColor;

  /** Background color of the indicator bar, which is transparent by default. */
  private int activeBackgroundColor;

  /**
   * Thickness of the indicator bar in px while panning is inactive.  Same as the active thickness
   * by default.
   */
  private float inactiveBarThickness;

  /** Color of the indicator bar when panning is inactive, same as the active color by default. */
  private int inactiveBarColor;

  /** Background color of the indicator bar when panning is inactive, transparent by default. */
  private int inactiveBackgroundColor;

  /** This will be set by the animation in setAnimationPercent() and used in onDraw(). */
  private float drawBarThickness;

  /** This will set by the animation and used in onDraw(). */
  private int drawBarColor;

  /** This will be set by the animation and used in onDraw(). */
  private int drawBackgroundColor;

  /** Draw listener we attach to the chart to adjust the color for an upcoming draw. */
  private DrawListener<T, D> drawListener;

  /**
   * Appearance at the start of the current animation, copied from the draw values in
   * onChartPostLayout so that each animation starts from what is on screen.
   */
  private float prevDrawBarThickness;
  private int prevDrawBarColor;
  private int prevDrawBackgroundColor;

  /**
   * Appearance the animation moves toward, chosen in onChartPostLayout from the panning state and
   * visibleWhileInactive.
   */
  private float targetDrawBarThickness;
  private int targetDrawBarColor;
  private int targetDrawBackgroundColor;

  private Paint paint;

  /** Creates a new PanningIndicatorBehavior. */
  public PanningIndicatorBehavior(Context context) {
    super(context);

    // Configure the position and dimensions of the view.
    ChartLayoutParams lp =
        new ChartLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, (byte) 2);
    // Filling the chart with padding makes the padded edges line up with the draw area, and onDraw
    // relies on that to place the bar inside or outside it.
    lp.setZIndex(20);
    lp.setFillChartWithPadding(true);
    this.setLayoutParams(lp);

    // Set up defaults.
    this.minimumBarLength = Util.dipToPixels(context, 48);
    this.activeBarThickness = Util.dipToPixels(context, 4);
    this.activeBarColor = Color.parseColor("#42000000");
    this.activeBackgroundColor = Color.parseColor("#00FFFFFF");

    this.inactiveBarThickness = Util.dipToPixels(context, 4);
    this.inactiveBarColor = Color.parseColor("#42000000");
    this.inactiveBackgroundColor = Color.parseColor("#00FFFFFF");

    // The first draws use the inactive look, even when visibleWhileInactive is false. Setter calls
    // made later do not touch these values; they only show after the next onChartPostLayout and
    // animation.
    drawBarThickness = inactiveBarThickness;
    drawBarColor = inactiveBarColor;
    drawBackgroundColor = inactiveBackgroundColor;

    // Runs after every chart layout, so new targets are picked before the animation that follows
    // it.
    drawListener = new BaseDrawListener<T, D>() {
      @Override
      public void onChartPostLayout(Map<String, List<ImmutableSeriesHolder<T, D>>> rendererToSeriesList,
          SelectionModel<T, D> selectionModel) {
        PanningIndicatorBehavior.this.onChartPostLayout();
      }
    };

    paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    paint.setDither(true);
  }

  /**
   * Sets the position of the scrollbar indicator.
   *
   * @param position the position at which to place it; defaults to BOTTOM_OUTSIDE_DRAWAREA
   * @return  this instance
   */
  public PanningIndicatorBehavior<T, D> setPosition(Position position) {
    Preconditions.checkNotNull(position, "position");

    this.position = position;
    return this;
  }

  /**
   * Sets the thickness of the bar when panning is active.
   *
   * @param activeBarThickness the bar thickness, in px, 4dp by default
   * @return  this instance
   */
  public PanningIndicatorBehavior<T, D> setActiveBarThickness(float activeBarThickness) {
    this.activeBarThickness = activeBarThickness;
    return this;
  }

  /**
   * Sets the color of the bar when panning is active.
   *
   * @param activeBarColor the bar color, light translucent grey by default
   * @return  this instance
   */
  public PanningIndicatorBehavior<T, D> setActiveBarColor(int activeBarColor) {
    this.activeBarColor = activeBarColor;
    return this;
  }

  /**
   * Sets the background color of the bar when panning is active.
   *
   * @param activeBackgroundColor the bar color, transparent by default
   * @return  this instance
   */
  public PanningIndicatorBehavior<T, D> setActiveBackgroundColor(int activeBackgroundColor) {
    this.activeBackgroundColor = activeBackgroundColor;
    return this;
  }

  /**
   * Sets whether to keep the indicator visible when panning is not active.  If false, it will only
   * be visible when the user is actively panning.  Defaults to true.
   *
   * @param visibleWhileInactive whether to keep it visible
   * @return  this instance
   */
  public PanningIndicatorBehavior<T, D> setVisibleWhileInactive(boolean visibleWhileInactive) {
    this.visibleWhileInactive = visibleWhileInactive;
    return this;
  }

  /**
   * Sets the thickness of the bar when panning is inactive and visibleWhileInactive is enabled.
   *
   * @param inactiveBarThickness the bar thickness, in px, 4dp by default
   * @return  this instance
   */
  public PanningIndicatorBehavior<T, D> setInactiveBarThickness(float inactiveBarThickness) {
    this.inactiveBarThickness = inactiveBarThickness;
    return this;
  }

  /**
   * Sets the color of the bar when panning is inactive and visibleWhileInactive is enabled.
   *
   * @param inactiveBarColor the bar color, light translucent grey by default
   * @return  this instance
   */
  public PanningIndicatorBehavior<T, D> setInactiveBarColor(int inactiveBarColor) {
    this.inactiveBarColor = inactiveBarColor;
    return this;
  }

  /**
   * Sets the background of the bar when panning is inactive and visibleWhileInactive is enabled.
   *
   * @param inactiveBackgroundColor the bar color, transparent by default
   * @return  this instance
   */
  public PanningIndicatorBehavior<T, D> setInactiveBackgroundColor(int inactiveBackgroundColor) {
    this.inactiveBackgroundColor = inactiveBackgroundColor;
    return this;
  }

  /**
   * Sets the minimum length of the bar. If the viewport is scaled such that it has 1/x of the data,
   * then the bar length will generally be 1/x of amount of space on the horizontal axis outside of
   * the drawArea. This field allows you to make sure the bar is never shorter than a certain length
   * even when the viewport is scaled (i.e. zoomed in) beyond a certain factor (i.e. 1 /
   * minimumBarLength).
   *
   * @param minimumBarLength the minimum bar length, in px, defaults to 48dp
   * @return  this instance
   */
  public PanningIndicatorBehavior<T, D> setMinimumBarLength(float minimumBarLength) {
    this.minimumBarLength = minimumBarLength;
    return this;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Needs attachTo to have run first, since chart is null until then.
    BaseAxis<D, ?> axis = chart.getDefaultDomainAxis();

    // Determine which coordinate we'll draw the bar at.  This is vertically within its bounding box.
    float barCoordinate = 0;
    // barCoordinate is always the top edge of the bar. The inside positions keep the bar within
    // the padded area, and the outside positions put it just past the padded edge, into the
    // padding.
    switch (position) {
      case BOTTOM_INSIDE_DRAWAREA:
        // Align the bottom of the bar to the draw area.
        barCoordinate = getHeight() - getPaddingBottom() - drawBarThickness;
        break;
      case BOTTOM_OUTSIDE_DRAWAREA:
        // Align the bottom of the bar with the view.
        barCoordinate = getHeight() - getPaddingBottom();
        break;
      case TOP_INSIDE_DRAWAREA:
        // Align the top of the bar to the draw area.
        barCoordinate = getPaddingTop();
        break;
      case TOP_OUTSIDE_DRAWAREA:
        // Align the top of the bar to the view.
        barCoordinate = getPaddingTop() - drawBarThickness;
        break;
    }

    // Compute the starting coordinate of the indicator bar.
    float barLength = calculateBarLength(axis);
    float bar1Start = getPaddingLeft() + calculateBarOffset(axis, barLength);

    // Draw the background of the bar.
    paint.setStrokeWidth(drawBarThickness);
    paint.setColor(drawBackgroundColor);
    canvas.drawRect(getPaddingLeft(), barCoordinate,
        getWidth() - getPaddingRight(), barCoordinate + drawBarThickness, paint);
    // Draw the scrollbar.
    paint.setColor(drawBarColor);
    canvas.drawRect(bar1Start, barCoordinate,
        bar1Start + barLength, barCoordinate + drawBarThickness, paint);
  }

  /**
   * Calculates the length of the bar: the padded view width scaled by the inverse of the viewport
   * scale, but never shorter than the minimum bar length.
   */
  private float calculateBarLength(BaseAxis<D, ?> axis) {
    float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
    // A scaling factor of 1 (not zoomed) gives a bar as wide as the padded view.
    return Math.max(minimumBarLength, viewWidth / axis.getViewportScalingFactor());
  }

  /**
   * Calculates the offset at which the selection bar will start, in pixels, by mapping the current
   * viewport translation onto the space left over beside the bar of length {@code barLength}.
   */
  private float calculateBarOffset(BaseAxis<D, ?> axis, float barLength) {
    float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
    float viewportScalingFactor = axis.getViewportScalingFactor();

    // Current amount we've scrolled.
    float translatePx = axis.getViewportTranslatePx() * -1;

    // Calculate the maximum we're allowed to scroll.
    float viewWidthPx = axis.getViewportWidthPx();
    // The axis can scroll by the part of the scaled content that does not fit. With a viewport
    // 400px wide and a factor of 3, that is 800px.
    float maxAxisTranslatePx = viewWidthPx * (viewportScalingFactor - 1);

    // The bar moves within the room left beside it, so its right edge never goes past the padded
    // width.
    float maxBarTranslatePx = viewWidth - barLength;

    // Amount we've scrolled in relation to our maximum.
    float percent = maxAxisTranslatePx == 0 ? 0 : translatePx / maxAxisTranslatePx;

    // Which lets us figure out how far along the scroll bar we need to start its left edge.
    float barOffset = percent * maxBarTranslatePx;
    return barOffset;
  }

  void onChartPostLayout() {
    // Whether the user is currently panning.
    Boolean isPanning = chart.getExternalData(PanningBehavior.IS_PANNING_KEY);

    // Start by copying over the current attributes to the previous values.  This lets us animate
    // smoothly.
    prevDrawBarThickness = drawBarThickness;
    prevDrawBarColor = drawBarColor;
    prevDrawBackgroundColor = drawBackgroundColor;

    if (isPanning != null && isPanning) {
      // If user is scrolling, use the active appearance.
      targetDrawBarThickness = activeBarThickness;
      targetDrawBarColor = activeBarColor;
      targetDrawBackgroundColor = activeBackgroundColor;

    } else if (visibleWhileInactive) {
      // Otherwise use the inactive appearance.
      targetDrawBarThickness = inactiveBarThickness;
      targetDrawBarColor = inactiveBarColor;
      targetDrawBackgroundColor = inactiveBackgroundColor;

    } else {
      // Invisible.
      targetDrawBarThickness = drawBarThickness;
      targetDrawBarColor = (drawBarColor & 0x00FFFFFF);
      targetDrawBackgroundColor = (drawBackgroundColor & 0x00FFFFFF);
    }
  }

  // ChartBehavior

  @Override
  public void attachTo(BaseChart<T, D> baseChart) {
    // Only cartesian charts are supported; any other BaseChart fails this cast.
    BaseCartesianChart<T, D, ?> chart = (BaseCartesianChart<T, D, ?>) baseChart;

    this.chart = chart;
    chart.addViewPlain(this);
    chart.addDrawListener(drawListener);
  }

  @Override
  public void detachFrom(BaseChart<T, D> c) {
    // Removes from the chart stored by attachTo, whatever chart is passed in.
    chart.removeView(this);
    chart.removeDrawListener(drawListener);
  }

  // Animatable

  @Override
  public void setAnimationPercent(float percent) {
    drawBarThickness = Util.applyPercent(prevDrawBarThickness, targetDrawBarThickness, percent);
    drawBarColor = ColorUtils.interpolateRGB(prevDrawBarColor, targetDrawBarColor, percent);
    drawBackgroundColor = ColorUtils.interpolateRGB(prevDrawBackgroundColor,
        targetDrawBackgroundColor, percent);
    // Requests a redraw so onDraw picks up the interpolated thickness and colors.
    invalidate();
  }
}
