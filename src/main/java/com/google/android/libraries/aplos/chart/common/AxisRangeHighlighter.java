package com.google.android.libraries.aplos.chart.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.libraries.aplos.R;
import com.google.android.libraries.aplos.chart.BaseCartesianChart;
import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.ImmutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.axis.BaseAxis;
import com.google.android.libraries.aplos.chart.common.axis.Orientation;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.List;
import java.util.Map;

/**
 * An {@link AxisRangeHighlighter} is a ChartBehavior that provides a
 * highlighted region (with a solid line on either side) of the chart for a
 * pre-defined range of values with the domain axis.
 * <p/>
 * The axis type must match the chart's Domain type.
 */
public abstract class AxisRangeHighlighter<T, D, A, H extends AxisRangeHighlighter<T, D, A, H>>
    extends View implements Animatable, ChartBehavior<T, D> {

  private static final int DEFAULT_COLOR = Color.GRAY;
  private static final int DEFAULT_ALPHA = 30;

  /**
   * Defines where the label placed relative to the axis range.
   */
  public enum LabelAnchor {
    START,
    MIDDLE,
    END
  }

  BaseCartesianChart<T, D, ?> chart;

  /**
   * The domain start edge of the axis range.
   */
  private A domainStart;

  /**
   * The domain end edge of the axis range
   */
  private A domainEnd;

  /**
   * Whether or not to draw lines at the start/end of the highlighted area.
   */
  private boolean includeLine = true;
  /**
   * Paint to draw the start/end line.
   */
  private final Paint linePaint = new Paint();
  /**
   * Whether or not to draw the highlighted area.
   */
  private boolean includeArea = true;
  /**
   * Paint to draw the highlighted area.
   */
  private final Paint areaPaint = new Paint();
  /**
   * The optional label, null if no label should be drawn.
   */
  private String label;
  /**
   * The distance between the start/end axis line and the label in pixels.
   */
  private float labelPadding;
  /**
   * The distance from the enclosing container at which the label is drawn, in pixels.
   */
  private float pixelLabelMarginOutside;
  /**
   * The additional distance from the enclosing container from where the label is drawn in pixels.
   * This value is only applied when the axis range is small and you are using {@link
   * LabelAnchor#MIDDLE}.
   */
  private float pixelLabelMarginInside;
  /**
   * Paint to draw the start/end axis label.
   */
  private final Paint textPaint = new Paint();
  /**
   * Defines where the label should be placed relative to the range's start/end line.
   */
  private LabelAnchor labelAnchor;


  /**
   * Whether or not to pad the axis range by half its range band, aligning it with the ticks and
   * ranges.
   */
  private boolean alignWithRangeBand = false;
  /**
   * The minimum and maximum pixels within which the highlight is drawn.
   */
  private float minPixels;
  private float maxPixels;

  /**
   * The axis range start edge positions in pixels.
   * Kept as fields as they are updated on each animation step.
   */
  private float pixelRangeStartTarget;
  private float pixelRangeStartPrevious;
  private float pixelRangeStartDraw;

  /**
   * The axis range end edge positions in pixels.
   * Kept as fields as they are updated on each animation step.
   */
  private float pixelRangeEndTarget;
  private float pixelRangeEndPrevious;
  private float pixelRangeEndDraw;

  private Orientation axisOrientation;

  /**
   * Created once per instance, so attachTo and detachFrom register and remove the same listener.
   */
  private DrawListener<T, D> drawListener = createDrawListener();

  private boolean foundRange = false;

  private float pixelPadAlignWithRangeBand;

  /**
   * Creates the {@link AxisRangeHighlighter} using styles defined in the view XML.
   */
  AxisRangeHighlighter(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // Sets the layout params and the base paint styles, including a 2dp line stroke, before the
    // colors below are applied.
    init();

    labelAnchor = LabelAnchor.MIDDLE;

    TypedArray styledAttrs = context.obtainStyledAttributes(attrs,
        R.styleable.AplosAxisRangeHighlighter, defStyle, 0);

    linePaint.setColor(styledAttrs.getColor(
        R.styleable.AplosAxisRangeHighlighter_aplosAxisRangeHighlighterLineColor,
        DEFAULT_COLOR));

    // The default area is gray at alpha 30 of 255, so the region tints the chart without hiding
    // the data under it.
    int areaColr = styledAttrs.getColor(
        R.styleable.AplosAxisRangeHighlighter_aplosAxisRangeHighlighterAreaColor,
        Color.argb(
            DEFAULT_ALPHA,
            Color.red(DEFAULT_COLOR),
            Color.green(DEFAULT_COLOR),
            Color.blue(DEFAULT_COLOR)));
    areaPaint.setColor(areaColr);

    setAlignWithRangeBand(styledAttrs.getBoolean(
        R.styleable.AplosAxisRangeHighlighter_aplosAxisRangeHighlighterAlignWithRangeBand, false));

    // Recycle only after every attribute has been read.
    styledAttrs.recycle();
  }

  /**
   * Creates the {@link AxisRangeHighlighter} manually.
   */
  AxisRangeHighlighter(Context context, A start, A end) {
    super(context);

    init();

    setDomainRange(start, end);

    labelAnchor = LabelAnchor.MIDDLE;

    linePaint.setColor(DEFAULT_COLOR);
    areaPaint.setColor(DEFAULT_COLOR);
    // setColor also replaces the alpha, so setAlpha must come after it or the area ends up opaque
    // gray.
    areaPaint.setAlpha(DEFAULT_ALPHA);
    textPaint.setColor(DEFAULT_COLOR);
  }

  private void init() {
    ChartLayoutParams layoutParams = new ChartLayoutParams(-1, -1, (byte) 2);
    layoutParams.setFillChartWithPadding(true);
    setLayoutParams(layoutParams);

    linePaint.setStrokeWidth(Util.dipToPixels(getContext(), 2));
    linePaint.setAntiAlias(true);
    linePaint.setStyle(Paint.Style.STROKE);
    linePaint.setDither(true);

    areaPaint.setAntiAlias(true);
    areaPaint.setStyle(Paint.Style.FILL);
    areaPaint.setDither(true);
  }

  /**
   * Sets the range the should be highlighted in the domain axis values.
   */
  public final H setDomainRange(A start, A end) {
    domainStart = start;
    domainEnd = end;

    return returnHighlighter();
  }

  /**
   * Returns the start of the highlighted range in the domain axis values.
   */
  public final A getDomainRangeStart() {
    return domainStart;
  }

  /**
   * Returns the end of the highlighted range in the domain axis values.
   */
  public final A getDomainRangeEnd() {
    return domainEnd;
  }

  /**
   * Sets the color that should be draw in the highlighted region.
   */
  public final H setAreaColor(int areaColor) {
    areaPaint.setColor(areaColor);
    return returnHighlighter();
  }

  /**
   * Sets the alpha channel value of the highlighted region.
   *
   * @param alpha the numeric value between 0 (totally transparent) and 255 (totally opaque).
   */
  public final H setAreaAlpha(int alpha) {
    // Out-of-range values are clamped, e.g. 300 becomes 255 and -5 becomes 0.
    areaPaint.setAlpha(Util.clamp(alpha, 0, 255));
    return returnHighlighter();
  }

  /**
   * Sets whether or not lines should be drawn around the start/end of the
   * highlighted area.
   */
  public final H setIncludeLine(boolean includeLine) {
    this.includeLine = includeLine;
    return returnHighlighter();
  }

  /**
   * Sets the color that should be draw used to draw the start/end line.
   */
  public final H setLineColor(int lineColor) {
    linePaint.setColor(lineColor);
    return returnHighlighter();
  }
  /**
   * Sets the alpha level of the start/end line color.
   */
  public final H setLineAlpha(int alpha) {
    linePaint.setAlpha(Util.clamp(alpha, 0, 255));
    return returnHighlighter();
  }

  /**
   * Sets the stroke width used to draw the start/end lines.
   *
   * @param pixelStrokeWidth the width in pixels of the start/end lines.
   */
  public final H setLineStrokeWidth(int pixelStrokeWidth) {
    linePaint.setStrokeWidth(pixelStrokeWidth);
    return returnHighlighter();
  }

  /**
   * Sets the label of what is being highlighted (e.g. Store Closed).
   */
  public final H setLabel(String label) {
    this.label = label;
    return returnHighlighter();
  }

  /**
   * Sets the distance between the highlighted area and the label.
   * <p>
   * This distance is only applied to the inside of the container when you are using
   * {@link LabelAnchor#MIDDLE} and the range is small.
   * </p>
   * @param pixelLabelMarginInside the padding in pixels.
   */
  public final H setPixelLabelMarginInside(int pixelLabelMarginInside) {
    this.pixelLabelMarginInside = pixelLabelMarginInside;
    return returnHighlighter();
  }

  /**
   * Sets the distance between the perimeter of the container and the label.
   *
   * @param pixelLabelMarginOutside the padding in pixels.
   */
  public final H setPixelLabelMarginOutside(int pixelLabelMarginOutside) {
    this.pixelLabelMarginOutside = pixelLabelMarginOutside;
    return returnHighlighter();
  }

  /**
   * Sets the distance between the highlighted area and the label.
   * <p>
   * This distance is applied when you are using {@link LabelAnchor#START} or
   * {@link LabelAnchor#END}.
   * </p>
   * @param labelPadding the padding in pixels.
   */
  public final H setLabelPadding(int labelPadding) {
    this.labelPadding = labelPadding;
    return returnHighlighter();
  }

  /**
   * Sets the anchor position of where to place the label within the axis range.
   *
   * @param labelAnchor the alignment to use when drawing the label.
   */
  public final H setLabelAnchor(LabelAnchor labelAnchor) {
    this.labelAnchor = labelAnchor;
    return returnHighlighter();
  }

  /**
   * Returns whether the axis range is aligned to the range band.
   */
  public final boolean getAlignWithRangeBand() {
    return alignWithRangeBand;
  }

  /**
   * Sets whether to align the axis select to the range band.
   */
  public final H setAlignWithRangeBand(boolean alignWithRangeBand) {
    this.alignWithRangeBand = alignWithRangeBand;
    return returnHighlighter();
  }

  /**
   * Returns the raw paint being used to draw the lines.
   */
  public final Paint getLinePaint() {
    return linePaint;
  }

  /**
   * Returns the raw paint being used to draw the highlighted area.
   */
  public final Paint getAreaPaint() {
    return areaPaint;
  }

  /**
   * Returns the raw paint being used to draw the axis label.
   */
  public final Paint getTextPaint() {
    return textPaint;
  }

  /**
   * Callback from the chart when the data has been updated.
   */
  final void onChartDataUpdate() {
    // With no axis, or a range the scale cannot translate, foundRange is cleared and onDraw draws
    // nothing.
    BaseAxis<A, ?> axis = getAxis();
    if (axis == null) {
      foundRange = false;
      return;
    }

    Scale<A> scale = axis.getScale();
    if (!scale.canTranslateDomainValue(getDomainRangeStart()) ||
        !scale.canTranslateDomainValue(getDomainRangeEnd())) {
      foundRange = false;
      return;
    }

    // Read before being overwritten, so the code below can choose between animating from the last
    // drawn position and jumping to the target.
    boolean previouslyFoundRange = foundRange;
    foundRange = true;

    // Compute the target positions.
    axisOrientation = axis.getOrientation();

    pixelRangeStartTarget = scale.apply(domainStart);
    pixelRangeEndTarget = scale.apply(domainEnd);
    // The scale may map the start value to a larger pixel than the end value. Swapping keeps start
    // <= end, which the clipping and drawing in onDraw assume.
    if (pixelRangeStartTarget > pixelRangeEndTarget) {
      float temp = pixelRangeStartTarget;
      pixelRangeStartTarget = pixelRangeEndTarget;
      pixelRangeEndTarget = temp;
    }
    if (alignWithRangeBand) {
      // Widens each side by half a band, rounded. For example, a range band of 25 gives 12.5,
      // which rounds to 13, so the start moves 13px down and the end 13px up.
      pixelPadAlignWithRangeBand = Math.round(scale.getRangeBand() / 2f);
      pixelRangeStartTarget -= pixelPadAlignWithRangeBand;
      pixelRangeEndTarget += pixelPadAlignWithRangeBand;
    }

    // Start from the target directly when no range was drawn before.
    pixelRangeStartPrevious = pixelRangeStartDraw = previouslyFoundRange
        ? pixelRangeStartDraw
        : pixelRangeStartTarget;
    pixelRangeEndPrevious = pixelRangeEndDraw = previouslyFoundRange
        ? pixelRangeEndDraw
        : pixelRangeEndTarget;

    // These are the visible bounds along the axis direction, taken from the current view size
    // minus padding. They are only valid after layout.
    switch (axis.getOrientation()) {
      case BOTTOM:
      case TOP:
        minPixels = getPaddingLeft();
        maxPixels = getWidth() - getPaddingRight();
        break;
      case LEFT:
      case RIGHT:
        minPixels = getPaddingTop();
        maxPixels = getHeight() - getPaddingBottom();
        break;
      default:
        break;
    }
  }

  @Override
  public final void setAnimationPercent(float percent) {
    // Linear blend between the previous and target positions. For example, previous 100, target
    // 200 and percent 0.25 give 125.
    pixelRangeStartDraw = pixelRangeStartPrevious
        + (pixelRangeStartTarget - pixelRangeStartPrevious) * percent;

    pixelRangeEndDraw = pixelRangeEndPrevious
        + (pixelRangeEndTarget - pixelRangeEndPrevious) * percent;

    invalidate();
  }

  @Override
  public final void onDraw(Canvas canvas) {
    if (!foundRange) {
      return;
    }

    // Both edges lie past the same side of the visible area, so nothing is on screen.
    if (pixelRangeStartDraw > maxPixels && pixelRangeEndDraw > maxPixels) {
      return; // outside the visible area
    }

    if (pixelRangeStartDraw < minPixels && pixelRangeEndDraw < minPixels) {
      return; // outside the visible area
    }

    // A zero-width range draws only the start line, with no area and no end line.
    boolean drawingRegion = pixelRangeStartDraw != pixelRangeEndDraw;
    // Edges outside the visible area are clamped for the area but get no line, so a clipped side
    // has no false edge line.
    boolean validStartLine = pixelRangeStartDraw >= minPixels
        && pixelRangeStartDraw <= maxPixels;

    float start = Util.clamp(pixelRangeStartDraw, minPixels, maxPixels);

    boolean validEndLine = pixelRangeEndDraw >= minPixels
        && pixelRangeEndDraw <= maxPixels;
    float end = Util.clamp(pixelRangeEndDraw, minPixels, maxPixels);

    // Setup the drawing variables.
    float center = (start + end) / 2f;
    float size = Math.abs(end - start);
    Rect bounds = new Rect();
    boolean haveLabel = label != null;
    if (haveLabel) {
      textPaint.getTextBounds(label, 0, label.length(), bounds);
    }

    final float labelWidth = bounds.width();
    final float labelHeight = bounds.height();

    if (axisOrientation == Orientation.TOP
        || axisOrientation == Orientation.BOTTOM) {
      // Setup the drawing variables for rectangles.
      float bottom = getHeight() - getPaddingBottom();
      float top = getPaddingTop();

      // Setup the drawing variables for text.
      boolean labelFits = labelWidth <= size;
      // The text bounds are measured from the text origin, so subtracting their center gives a
      // centered label.
      float textLeft = center - bounds.centerX();
      switch (labelAnchor) {
        case START:
          // If the label fits, it goes inside the range after the start line; otherwise it goes
          // outside, before the start line.
          textLeft = labelFits
              ? start + labelPadding
              : start - bounds.width() - labelPadding;
          break;
        case END:
          textLeft = labelFits
              ? end - bounds.width() - labelPadding
              : end + labelPadding;
          break;
        default:
          break;
      }

      if (axisOrientation == Orientation.TOP) {
        if (haveLabel) {
          // Keep the area clear of a centered label that doesn't fit inside the range.
          if (labelAnchor == LabelAnchor.MIDDLE && !labelFits) {
            bottom = getHeight() - getPaddingBottom() - pixelLabelMarginOutside
                - bounds.height() - pixelLabelMarginInside;
          }
          // The y value is the text baseline, offset by the outside margin and the label height
          // from the bottom padding edge.
          canvas.drawText(label, textLeft,
              getHeight() - getPaddingBottom() - pixelLabelMarginOutside - bounds.height(),
              textPaint);
        }
      } else if (haveLabel) {
        // Keep the area clear of a centered label that doesn't fit inside the range.
        if (labelAnchor == LabelAnchor.MIDDLE && !labelFits) {
          top = getPaddingTop() + pixelLabelMarginOutside + bounds.height()
              + pixelLabelMarginInside;
        }
        canvas.drawText(label, textLeft,
            getPaddingTop() + pixelLabelMarginOutside + bounds.height(), textPaint);
      }

      if (includeArea && drawingRegion) {
        canvas.drawRect(start, top, end, bottom, areaPaint);
      }

      if (includeLine && validStartLine) {
        canvas.drawLine(start, top, start, bottom, linePaint);
      }

      if (includeLine && validEndLine && drawingRegion) {
        canvas.drawLine(end, top, end, bottom, linePaint);
      }
    } else {
      // Axis orientation is LEFT or RIGHT.

      // Setup the drawing variables for rectangles and lines.
      float right = getWidth() - getPaddingRight();
      float left = getPaddingLeft();

      // Setup the drawing variables for text.
      boolean labelFits = labelHeight <= size;
      float textTop = center - bounds.centerY();
      switch (labelAnchor) {
        case START:
          // If the label fits, the baseline sits labelPadding plus the label height before start;
          // otherwise it sits labelPadding after start.
          textTop = labelFits
              ? start - labelPadding - bounds.height()
              : start + labelPadding;
          break;
        case END:
          textTop = labelFits
              ? end + labelPadding + bounds.height()
              : end - labelPadding;
          break;
        default:
          break;
      }

      if (axisOrientation == Orientation.LEFT) {
        if (haveLabel) {
          // Keep the area clear of a centered label that doesn't fit inside the range.
          if (labelAnchor == LabelAnchor.MIDDLE && !labelFits) {
            right = getWidth() - getPaddingRight() - pixelLabelMarginOutside
                - bounds.width() - pixelLabelMarginInside;
          }
          canvas.drawText(label,
              getWidth() - getPaddingRight() - pixelLabelMarginOutside - bounds.width(),
              textTop, textPaint);
        }
      } else if (haveLabel) {
        // Keep the area clear of a centered label that doesn't fit inside the range.
        if (labelAnchor == LabelAnchor.MIDDLE && !labelFits) {
          left = getPaddingLeft() + pixelLabelMarginOutside + bounds.width()
              + pixelLabelMarginInside;
        }
        canvas.drawText(label, getPaddingLeft() + pixelLabelMarginOutside, textTop, textPaint);
      }

      if (includeArea && drawingRegion) {
        canvas.drawRect(left, start, right, end, areaPaint);
      }

      if (includeLine && validStartLine) {
        canvas.drawLine(left, start, right, start, linePaint);
      }
      if (includeLine && validEndLine && drawingRegion) {
        canvas.drawLine(left, end, right, end, linePaint);
      }
    }
  }

  @Override
  public final void attachTo(BaseChart<T, D> binder) {
    // Throws unless the chart is cartesian, which the cast below relies on.
    Preconditions.checkArgument(binder instanceof BaseCartesianChart,
        "Must be type BaseCartesianChart");

    this.chart = (BaseCartesianChart<T, D, ?>) binder;

    binder.addViewPlain(this);
    // The post-layout callback is what recomputes the pixel positions. Without it the highlight
    // never draws.
    binder.addDrawListener(drawListener);
  }

  @Override
  public final void detachFrom(BaseChart<T, D> binder) {
    binder.removeView(this);
    binder.removeDrawListener(drawListener);
  }

  final float getPixelRangeStartDraw() {
    return pixelRangeStartDraw;
  }

  final float getPixelRangeEndDraw() {
    return pixelRangeEndDraw;
  }

  final boolean getFoundRange() {
    return foundRange;
  }

  final float getPixelPadAlignWithRangeBand() {
    return pixelPadAlignWithRangeBand;
  }

  private DrawListener<T, D> createDrawListener() {
    return new BaseDrawListener<T, D>() {
      @Override
      public void onChartPostLayout(
          Map<String, List<ImmutableSeriesHolder<T, D>>> rendererToSeriesList,
          SelectionModel<T, D> selectionModel) {
        // Pixel positions depend on the scale and the view size, so they are recomputed after each
        // layout.
        onChartDataUpdate();
      }
    };
  }

  /**
   * Returns the axis type this range should be rendered against.
   */
  abstract BaseAxis<A, ?> getAxis();

  /**
   * Returns the correct class type of the extended class implementation.  Aplos uses this when the
   * user uses a setter method so that they can chain them together (e.g.
   * {@code behavior.setAxis().setLabel()}).  Subclasses must implement this for chaining of the type to
   * work.
   */
  public abstract H returnHighlighter();
}
