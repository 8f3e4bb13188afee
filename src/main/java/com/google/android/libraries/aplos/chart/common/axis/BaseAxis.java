package com.google.android.libraries.aplos.chart.common.axis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.libraries.aplos.chart.common.Animatable;
import com.google.android.libraries.aplos.chart.common.Dimensions;
import com.google.android.libraries.aplos.chart.common.axis.renders.SimpleTickRenderer;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.MutableScale;
import com.google.android.libraries.aplos.chart.common.scale.RangeBandConfig;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.guavalite.Lists;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.List;

/**
 * Abstract base class for the axis of a chart. The type of Scale used by this axis is capable
 * of mapping between data domain values and pixel values.
 *
 * <p>This class uses {@link TickProvider}, {@link TickFormatter}, and {@link AxisRenderer}
 * to fully generate the axis.
 *
 * <p>2 Steps must be performed to use this axis:
 * <ol>
 * <li> Step 1 must only be done once. Step 2 must be performed on each update (when new axis
 *    values are added).
 * <li> Step 1: To completely configure the axis, call the setRenderer(),
 *    setAxisMarginStart()/setAxisMarginEnd(), setOrientation(), and setScale() methods on this
 *    class.
 * <li> Step 2: Update the domain with the addDomainValue() and resetDomain() methods. Tick
 *    positions will be calculated on every update.
 * </ol>
 *
 * @param <D> type of the domain
 */
public abstract class BaseAxis<D, S extends MutableScale<D>> extends View
    implements Animatable {

  /**
   * There is no default tick provider, so one must be set before the first measure or updateAxis;
   * getTicks dereferences it.
   */
  private TickProvider<D> tickProvider;

  private TickFormatter<D> tickFormatter;
  private AxisRenderer<D> renderer;

  // Configures the rendering of various aspects of the axis.
  private RendererConfig rendererConfig;

  // Whether this axis is drawn along the top, right, bottom or left.
  private Orientation orientation = Orientation.BOTTOM;

  // Whether the line for the axis is drawn at the edge of the chart.
  private boolean drawAxisBar = true;

  // Pixel margins applied at the start and at the end of the axis range.
  private int axisMarginStart = 0;
  private int axisMarginEnd = 0;

  // Scale is used to calculate the device x coordinate for each x value.
  private S scale;

  // Domain values (without viewport scaling and translation applied).
  private List<D> domainValues = Lists.newArrayList();

  // Boundaries of the axis inside its padding, passed to the renderer.
  private Rect axisBoundaries = new Rect();

  // Rectangle that's passed to the renderer to determine the visible chart space, used for
  // rendering things like grid lines.
  private Rect drawBoundaries = new Rect();

  // Range extents that we use in calculating the maximum size of the axis.
  private Extents<Integer> testRange = new Extents<Integer>(0, 0);

  // Maximum dimensions that can be occupied by the axis.
  private Dimensions axisMaxDimensions = new Dimensions();

  // Range extents that we use to update this axis' scale on layout.
  private Extents<Integer> rangeExtents = new Extents<Integer>(0, 0);

  /**
   * Constructor.
   *
   * @param context the context
   * @param attrs attributes to configure the behavior of the axis. If null, then the axis will be
   * configured using default options.
   * @param defaultRangeConfig default range configuration. Sub classes will tune the default
   * settings as needed for their use cases.
   */
  public BaseAxis(Context context, AttributeSet attrs, RangeBandConfig defaultRangeConfig) {
    super(context);

    // The config must exist before setRenderer, because setRenderer pushes it into the renderer.
    rendererConfig = RendererConfig.fromAttrs(context, attrs, defaultRangeConfig);

    setRenderer(new SimpleTickRenderer<D>(context, attrs));
  }

  /**
   * Sets the view port configuration.
   *
   * @param viewportScalingFactor scaling factor applied to the view port.
   * @param viewportTranslatePx pixel pan away from the first data point.
   */
  public void setViewportConfig(float viewportScalingFactor, float viewportTranslatePx) {
    // Every scale delegate needs setScale to have run first; before that the scale field is null.
    scale.setViewportConfig(viewportScalingFactor, viewportTranslatePx);
  }

  /**
   * @return Scaling factor applied to the view port.
   */
  public float getViewportScalingFactor() {
    return scale.getViewportScalingFactor();
  }

  /**
   * @return pixel pan away from the first data point.
   */
  public float getViewportTranslatePx() {
    return scale.getViewportTranslatePx();
  }

  /**
   * @return pixel width of the viewport window.
   */
  public int getViewportWidthPx() {
    return scale.getRangeWidth();
  }

  public RendererConfig getConfig() {
    return rendererConfig;
  }

  /** Sets the tick provider to use. */
  public BaseAxis<D, S> setTickProvider(TickProvider<D> tickProvider) {
    this.tickProvider = tickProvider;
    return this;
  }

  /** @return The tick provider currently in use. */
  public TickProvider<D> getTickProvider() {
    return tickProvider;
  }

  /** Sets the tick formatter to use. */
  public BaseAxis<D, S> setTickFormatter(TickFormatter<D> tickFormatter) {
    this.tickFormatter = tickFormatter;
    return this;
  }

  /** @return The tick formatter currently in use. */
  public TickFormatter<D> getTickFormatter() {
    return tickFormatter;
  }

  public BaseAxis<D, S> setRenderer(AxisRenderer<D> renderer) {
    // This must run before setConfig, since it may replace rendererConfig with the renderer's own
    // config. A scale set earlier only picks up the replaced config's range band and step size on
    // the next resetDomain.
    maybeLoadDeprecatedConfig(renderer);
    renderer.setConfig(rendererConfig);
    this.renderer = renderer;
    return this;
  }

  /**
   * @deprecated This only exists for backwards compatibility. We populate the renderer's config
   *    so that it still takes affect.
   */
  @Deprecated
  private void maybeLoadDeprecatedConfig(AxisRenderer<D> renderer) {
    // A null config means the axis config is used as is. Otherwise the renderer's config is kept,
    // takes over the current range band and step size configs, and becomes the axis config.
    RendererConfig prevConfig = renderer.getConfig();
    if (prevConfig != null) {
      prevConfig.setRangeBandConfig(rendererConfig.getRangeBandConfig());
      prevConfig.setStepSizeConfig(rendererConfig.getStepSizeConfig());
      rendererConfig = prevConfig;
    }
  }

  /** @return The tick renderer currently in use. */
  public AxisRenderer<D> getTickRenderer() {
    return renderer;
  }

  /** @return Whether the line for the axis is drawn at the edge of the chart. */
  public boolean getDrawAxisBar() {
    return drawAxisBar;
  }

  /**
   * @param drawAxisBar Whether the line for the axis is drawn at the edge of the chart.
   */
  public BaseAxis<D, S> setDrawAxisBar(boolean drawAxisBar) {
    this.drawAxisBar = drawAxisBar;
    return this;
  }

  /**
   * @param axisMarginPixels Pixel margin to apply to at the start and at the end of the axis.
   */
  public BaseAxis<D, S> setAxisMargin(int axisMarginPixels) {
    axisMarginStart = axisMarginPixels;
    axisMarginEnd = axisMarginPixels;
    return this;
  }

  /**
   * @param axisMarginPixels Pixel margin to apply to at the start of the axis.
   */
  public BaseAxis<D, S> setAxisMarginStart(int axisMarginPixels) {
    axisMarginStart = axisMarginPixels;
    return this;
  }

  /**
   * @param axisMarginPixels Pixel margin to apply to at the end of the axis.
   */
  public BaseAxis<D, S> setAxisMarginEnd(int axisMarginPixels) {
    axisMarginEnd = axisMarginPixels;
    return this;
  }

  /** Set the implementation used for scaling data domain values to pixel values. */
  public BaseAxis<D, S> setScale(S scale) {
    // Carry forward the range extents.
    if (scale.getRange() == null && this.scale != null && this.scale.getRange() != null) {
      // This happens only when the new scale has no range of its own; a range already set on the
      // new scale wins.
      scale.setRange(this.scale.getRange());
    }

    // The scale always takes range band and step size settings from the current renderer config.
    scale.setRangeBandConfig(rendererConfig.getRangeBandConfig());
    scale.setStepSizeConfig(rendererConfig.getStepSizeConfig());

    this.scale = scale;
    return this;
  }

  /** @return Whether this axis is drawn along the top, right, bottom or left. */
  public Orientation getOrientation() {
    return orientation;
  }

  /**
   * @param orientation Whether this axis is drawn along the top, right, bottom or left.
   */
  public BaseAxis<D, S> setOrientation(Orientation orientation) {
    this.orientation = orientation;
    return this;
  }

  /**
   * Tells the axis that it should include the value when calculating axis extents. This should be
   * called every time the user updates the domain.
   */
  public void addDomainValue(D domainValue) {
    // The local list and the scale must stay in step; resetDomain clears both together.
    domainValues.add(domainValue);

    scale.addDomainValue(domainValue);
  }

  /** Resets the domain in order to begin adding domain values again. */
  public void resetDomain() {
    domainValues.clear();
    scale.resetDomain();

    // Pull the latest range and step size configs because they can be modified after
    // construction.
    scale.setRangeBandConfig(getConfig().getRangeBandConfig());
    scale.setStepSizeConfig(getConfig().getStepSizeConfig());
  }

  /**
   * @return The range (in pixels) that the axis will be mapped to. Note that the direction of the
   * range may be reversed, where the range's start is greater than the range's end.
   */
  public Extents<Integer> getRange() {
    return scale.getRange();
  }

  public void setRange(Extents<Integer> range) {
    scale.setRange(range);
  }

  /** @return the scale through the generic interface. */
  public Scale<D> getScale() {
    return scale;
  }

  /** @return the scale. */
  public S getMutableScale() {
    return scale;
  }

  /**
   * @see MutableScale#compareDomainValueToViewport(Object)
   */
  public int compareDomainValueToViewport(D domainValue) {
    return scale.compareDomainValueToViewport(domainValue);
  }

  @Override
  public void setAnimationPercent(float percent) {
    // Propagate animation progress down to any axis renderers that can animate.
    if (renderer instanceof Animatable) {
      ((Animatable) renderer).setAnimationPercent(percent);
    }

    // Schedule a draw on the next UI thread frame.
    invalidate();
  }

  /**
   * Calls the tick provider to get the tick marks for this axis.
   *
   * @return list of tick marks
   */
  List<Tick<D>> getTicks() {
    // The renderer serves as the collision detector. axisMaxDimensions holds whatever the last
    // measure or layout stored.
    List<Tick<D>> ticks = tickProvider.getTicks(
        domainValues, getScaleDomainExtents(), getOrientation(), axisMaxDimensions, tickFormatter,
        renderer, // Used for collision detection
        getScale(), isViewportExtensionToTicksEnabled());

    // A provider that returns null fails here, and the message names the provider class.
    return Preconditions.checkNotNull(
        ticks, "%s returned null ticks.", tickProvider.getClass().getName());
  }

  /**
   * Subclasses return true to let the tick provider extend the viewport to the enclosing tick.
   */
  protected boolean isViewportExtensionToTicksEnabled() {
    return false;
  }

  protected boolean isVertical() {
    return (orientation == Orientation.LEFT || orientation == Orientation.RIGHT);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // This cast throws unless the parent supplies MarginLayoutParams.
    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();

    // Convert the spec sizes to a Dimensions object.
    int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
    int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
    // The tick provider sees the full available spec size while measuring.
    axisMaxDimensions.update(availableWidth, availableHeight);

    // Length available along the axis, excluding the axis margins.
    int testRangeWidth;
    if (isVertical()) {
      testRangeWidth = MeasureSpec.getSize(heightMeasureSpec);
    } else {
      testRangeWidth = MeasureSpec.getSize(widthMeasureSpec);
    }
    // For example, a width of 400 with margins of 10 and 20 gives 370. Margins larger than the
    // spec size make this negative.
    testRangeWidth -= axisMarginEnd + axisMarginStart;
    int thickness;

    if (isVertical()) {
      thickness = MeasureSpec.getSize(widthMeasureSpec);
    } else {
      thickness = MeasureSpec.getSize(heightMeasureSpec);
    }

    Extents<Integer> existingRange = scale.getRange();
    // The scale temporarily points at the reused testRange, so ticks are computed against the
    // margin-free length.
    scale.setRange(testRange.update(0, testRangeWidth));

    List<Tick<D>> ticks = getTicks(); // Uses scale so we need to set the range first.

    // This is the layout param across the axis: width for a vertical axis, height for a horizontal
    // one. Exact pixel values pass through unchanged.
    int specWidth = (isVertical() ? lp.width : lp.height);
    int newWidth = specWidth;

    // Match parent takes all the available thickness; wrap content fits the largest tick.
    if (specWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
      newWidth = thickness;
    } else if (specWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {

      // WRAP_CONTENT with no ticks measures as zero thickness.
      newWidth = 0;

      for (Tick<D> tick : ticks) {
        newWidth =
            Math.max(newWidth, (isVertical() ? tick.getDimensions().width : tick.getDimensions().height));
      }
    }

    // Restore the range to what it was before measuring so that the rendering runs correctly.
    if (existingRange != null) {
      // If there was no range before, the scale keeps the test range until onLayout sets the real
      // one.
      scale.setRange(existingRange);
    }

    int axisHeight;
    int axisWidth;

    if (isVertical()) {
      axisWidth = newWidth;
      // Vertical axis height is measured based on view port size.
      axisHeight = MeasureSpec.getSize(heightMeasureSpec);
    } else {
      axisHeight = newWidth;
      // Horizontal axis width is measured based on view port size.
      axisWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    // This overwrites the available size with the measured size; onLayout later replaces it with
    // the size inside the padding.
    axisMaxDimensions.update(axisWidth, axisHeight);

    setMeasuredDimension(axisWidth, axisHeight);
  }

  /**
   * Updates the range of the scale, note that this must happen onLayout rather on measure because
   * this call must come *after* the view has determined its dimensions.
   */
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    int rangeStart;
    int rangeEnd;
    if (isVertical()) {
      // A vertical range runs bottom to top, so start is greater than end. For example, height 300
      // with no padding and margins 10 and 20 gives 290 to 20.
      rangeStart = getHeight() - getPaddingBottom() - axisMarginStart;
      rangeEnd = getPaddingTop() + axisMarginEnd;
    } else {
      rangeStart = getPaddingLeft() + axisMarginStart;
      rangeEnd = getWidth() - getPaddingRight() - axisMarginEnd;
    }
    // The same Extents instance is reused on every layout.
    Extents<Integer> range = rangeExtents.update(rangeStart, rangeEnd);
    scale.setRange(range);

    // Store the size inside the padding once layout is complete.
    axisMaxDimensions.update(getWidth() - getPaddingRight() - getPaddingLeft(),
        getHeight() - getPaddingBottom() - getPaddingTop());
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Drawing uses whatever the last updateAxis handed the renderer; ticks are not recomputed
    // here.
    renderer.onDraw(canvas, drawAxisBar);
  }

  /**
   * Recalculates the boundaries of the axis and renders the new axis to the canvas.
   */
  public void updateAxis() {

    // Get the ticks for the current scale and let subclasses inspect them.
    List<Tick<D>> ticks = getTicks();

    // Subclasses see the ticks before the renderer is updated with them.
    onTicksProvided(ticks);

    // Axis boundaries exclude the padding, draw boundaries cover the whole view.
    axisBoundaries.set(
        getPaddingLeft(),
        getPaddingTop(),
        getWidth() - getPaddingRight(),
        getHeight() - getPaddingBottom());
    drawBoundaries.set(0, 0, getWidth(), getHeight());

    // This always passes zero for the bar group width.
    int barGroupWidth = 0;

    renderer.update(orientation, getScale(), ticks, axisBoundaries, drawBoundaries, barGroupWidth);
  }

  protected void onTicksProvided(List<Tick<D>> ticks) {}

  /**
   * These extents are what the tick provider receives as the scale domain.
   */
  protected abstract Extents<D> getScaleDomainExtents();
}
