package com.google.android.libraries.aplos.chart.common.errorwhiskers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.google.android.libraries.aplos.chart.BaseCartesianChart;
import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.ImmutableSeriesHolder;
import com.google.android.libraries.aplos.chart.MutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.Animatable;
import com.google.android.libraries.aplos.chart.common.BaseRenderer;
import com.google.android.libraries.aplos.chart.common.CanvasUtil;
import com.google.android.libraries.aplos.chart.common.Util;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.data.SeriesFactory;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A renderer subclass that is responsible for drawing error whiskers in a 
 * cartesian chart.
 *
 * @param <T> type of the series data
 * @param <D> type of the domain
 */
public class ErrorWhiskerRenderer<T, D> extends BaseRenderer<T, D> implements Animatable {
  /**
   * Stroke width in dips; init() converts it to pixels for the current display density.
   */
  private static final int DEFAULT_STROKE_WIDTH_DIPS = 2;

  /**
   * Keys used to specify the error delta data in your series.
   */
  public static final AccessorRole<Double> ERROR_DELTA_START =
      new AccessorRole<Double>("aplos.error_delta.start");
  public static final AccessorRole<Double> ERROR_DELTA_END =
      new AccessorRole<Double>("aplos.error_delta.end");

  private ErrorIntervalAnimationStrategyFactory<T, D> animationStrategyFactory;
  private ErrorWhiskerDrawer drawer;
  private Paint whiskerPaint = new Paint();
  private final Map<String, ErrorIntervalAnimator<T, D>> animators =
      new LinkedHashMap<String, ErrorIntervalAnimator<T, D>>();
  private int whiskerOrientation = 0;
  private RectF drawBoundary = new RectF();

  public ErrorWhiskerRenderer(Context context) {
    super(context, true);
    init();
  }

  public ErrorWhiskerRenderer(Context context, AttributeSet attrs) {
    super(context, attrs, 0, true);
    init();
  }

  public ErrorWhiskerRenderer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle, true);
    init();
  }

  private void init() {
    // Default to drawing line-style whiskers.
    drawer = new LineWhiskerDrawer(getContext());
    // The default animation strategy takes (0, 0) as its arguments; setAnimationStrategyFactory
    // replaces it for animators created after the call.
    animationStrategyFactory = ErrorIntervalAnimationStrategyImpl.getFactory(
        ErrorIntervalAnimationStrategyImpl.ANIMATION_OUT_POINT_ZERO,
        ErrorIntervalAnimationStrategyImpl.ANIMATION_OUT_POINT_ZERO);
    whiskerPaint.setStrokeWidth(Util.dipToPixels(getContext(), DEFAULT_STROKE_WIDTH_DIPS));
    whiskerPaint.setAntiAlias(true);
  }

  /**
   * Sets the animation strategy to use when transitioning the whiskers across
   * chart renders.  Defaults to {@link ErrorIntervalAnimationStrategyImpl}.
   */
  public void setAnimationStrategyFactory(
      ErrorIntervalAnimationStrategyFactory<T, D> animationStrategyFactory) {
    this.animationStrategyFactory = animationStrategyFactory;
  }

  /**
   * Sets the whisker drawer to use.
   */
  public void setDrawer(ErrorWhiskerDrawer drawer) {
    this.drawer = drawer;
  }

  /**
   * @return The {@link Paint} object used to draw the whiskers to the 
   *     {@link Canvas}.
   */
  public Paint getWhiskerPaint() {
    return whiskerPaint;
  }

  @Override
  public void preprocessSeries(BaseChart<T, D> chart,
      List<MutableSeriesHolder<T, D>> propsHolders, SelectionModel<T, D> selectionModel) {
    super.preprocessSeries(chart, propsHolders, selectionModel);
    // The cast below depends on this check. super.preprocessSeries runs first, so it still runs
    // for a chart that then fails the check.
    Preconditions.checkArgument(chart instanceof BaseCartesianChart,
        "ErrorWhiskers only work on cartesian charts.");
    // Orientation 0 means measures change along y and 1 means along x. The drawer accepts only
    // these two values and throws AssertionError for any other.
    whiskerOrientation =
        ((BaseCartesianChart<T, D, ?>) chart).getRendersMeasuresVertically() ? 0 : 1;

    // Adjust the measure scale domain to coverage error bar intervals.
    for (MutableSeriesHolder<T, D> seriesHolder : propsHolders) {
      extendScaleToCoverErrorWhiskers(seriesHolder);
    }
  }

  /**
   * Examines all the series data and passes the measure scale's any values that the scale must
   * support in order to fully render the error whiskers.
   */
  private void extendScaleToCoverErrorWhiskers(MutableSeriesHolder<T, D> seriesHolder) {
    Series<T, D> series = seriesHolder.getSeries();
    Accessor<T, Double> measureAccessor = series.getAccessor(AccessorRole.MEASURE);
    // The offset and both delta accessors default to 0.0. A series without error data therefore
    // adds just its measure plus offset.
    Accessor<T, Double> measureOffsetAccessor = series.getAccessor(AccessorRole.MEASURE_OFFSET, 0.0);
    Accessor<T, Double> boundsStartAccessor = series.getAccessor(ERROR_DELTA_START, 0.0);
    Accessor<T, Double> boundsEndAccessor = series.getAccessor(ERROR_DELTA_END, 0.0);
    double minVal = Double.MAX_VALUE;
    double maxVal = -(Double.MAX_VALUE);
    for (int i = 0; i < series.size(); i++) {
      T datum = series.getData().get(i);
      double measureVal =
          measureAccessor.get(datum, i, series) + measureOffsetAccessor.get(datum, i, series);
      double boundsStart = boundsStartAccessor.get(datum, i, series);
      minVal = Math.min(minVal, measureVal + boundsStart);
      maxVal = Math.max(maxVal, measureVal + boundsStart);
      double boundsEnd = boundsEndAccessor.get(datum, i, series);
      minVal = Math.min(minVal, measureVal + boundsEnd);
      maxVal = Math.max(maxVal, measureVal + boundsEnd);
    }

    if (series.size() > 0) {
      seriesHolder.addMeasureReferenceValue(minVal);
      seriesHolder.addMeasureReferenceValue(maxVal);
    }
  }

  @Override
  public void onChartPostLayout(List<ImmutableSeriesHolder<T, D>> scaledSeriesList,
      SelectionModel<T, D> selectionModel) {
    // First, copy all the existing animators into an exitingAnimators map.  We'll
    // then update all the animators that match series data in this SeriesHolder list
    // and will be left with the animators that need to exit the visualization.
    Map<String, ErrorIntervalAnimator<T, D>> exitingAnimators =
        new LinkedHashMap<String, ErrorIntervalAnimator<T, D>>(animators);
    // Animators are matched to series by name. A renamed series gets a fresh animator, and the old
    // name's animator is treated as exiting.
    animators.clear();
    for (ImmutableSeriesHolder<T, D> seriesHolder : scaledSeriesList) {
      Series<T, D> series = seriesHolder.getSeries();
      ErrorIntervalAnimator<T, D> animator = exitingAnimators.remove(series.getName());
      if (animator == null) {
        animator = new ErrorIntervalAnimator<T, D>(animationStrategyFactory);
      }
      animator.update(seriesHolder.getDomainScale(), seriesHolder.getMeasureScale(),
          seriesHolder.getDomainAccessor(), series, isAnimatingThisDraw());
      // The map is rebuilt in the order of scaledSeriesList. Exiting animators are appended after
      // it, so their whiskers are drawn over the current series.
      animators.put(series.getName(), animator);
    }

    // If we have any exiting animators, update their values to reflect that they should be
    // animating to removal.  The animator will see that it has zero data and will
    // update accordingly.
    for (Map.Entry<String, ErrorIntervalAnimator<T, D>> entry : exitingAnimators.entrySet()) {
      String key = entry.getKey();
      ErrorIntervalAnimator<T, D> animator = entry.getValue();
      // Null scales and a null accessor are passed with an empty series. The animator sees zero
      // data and animates the whiskers out.
      animator.update(null, null, null, SeriesFactory.emptySeries(key),
        isAnimatingThisDraw());
      animators.put(key, animator);
    }

    // The clip and cull bounds are recomputed after every layout from the current size and
    // padding.
    updateDrawBoundary();
  }

  private void updateDrawBoundary() {
    drawBoundary.set(
        getPaddingLeft(),
        getPaddingTop(),
        getWidth() - getPaddingRight(),
        getHeight() - getPaddingBottom());
  }

  /**
   * Sets the completeness on an animation, from 0.0 (just started animating) to
   * 1.0 (finished animating).
   * @param percent
   */
  @Override
  public void setAnimationPercent(float percent) {
    // The explicit iterator lets entries be removed during the loop without a
    // ConcurrentModificationException.
    Iterator<ErrorIntervalAnimator<T, D>> i = animators.values().iterator();
    while (i.hasNext()) {
      ErrorIntervalAnimator<T, D> animator = i.next();
      animator.setAnimationPercent(percent);

      // Any animators that have animated their entire series to exit the visualization
      // should be removed from the animator list after their exit animation has completed.
      if (animator.getDataLength() == 0) {
        i.remove();
      }
    }
    // Redraws on every animation frame.
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Clipping happens only where the canvas supports it. Without it, the drawer's own range test
    // still skips whiskers wholly outside drawBoundary, but partly visible ones can draw into the
    // padding.
    boolean canClipPath = CanvasUtil.canUseFeature(this, CanvasUtil.Feature.CLIP_PATH);
    if (canClipPath) {
      canvas.save();
      canvas.clipRect(drawBoundary);
    }

    // Now draw the data
    for (ErrorIntervalAnimator<T, D> animator : animators.values()) {
      for (int i = 0; i < animator.getDataLength(); i++) {
        // One Paint is shared by all whiskers, so its color is reset for each datum.
        whiskerPaint.setColor(animator.getColorAt(i));
        drawer.drawWhisker(
            canvas,
            whiskerOrientation,
            animator.getDomainPxAt(i),
            animator.getErrorIntervalStartAt(i),
            animator.getErrorIntervalEndAt(i),
            drawBoundary,
            whiskerPaint);
      }
    }

    if (canClipPath) {
      canvas.restore();
    }
  }
}
