package com.google.android.libraries.aplos.chart.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.google.android.libraries.aplos.R;
import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.ImmutableSeriesHolder;
import com.google.android.libraries.aplos.chart.MutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.Animatable;
import com.google.android.libraries.aplos.chart.common.BaseRenderer;
import com.google.android.libraries.aplos.chart.common.ChartLayoutParams;
import com.google.android.libraries.aplos.chart.common.animation.LineSeriesAnimationStrategy;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.chart.line.interpolator.CurvedStepInterpolator;
import com.google.android.libraries.aplos.chart.line.interpolator.Interpolator;
import com.google.android.libraries.aplos.chart.line.interpolator.LinearInterpolator;
import com.google.android.libraries.aplos.chart.line.interpolator.StepInterpolator;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.DatumDetails;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.data.SeriesFactory;
import com.google.android.libraries.aplos.data.internal.SeriesUtil;
import com.google.android.libraries.aplos.guavalite.Lists;

import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Renderer layer that draws each series as a line through its points, optionally with an area
 * below it, points on it, and stacking. Each series is kept in a {@link LineSeries}, which
 * animates from the series' previous state to its new one and builds the paths.
 *
 * <p>Series may override the layer's config per series with the accessor roles below.
 *
 * @param <T> The data type representing each data point
 * @param <D> The data domain type
 */
public class LineRendererLayer<T, D> extends BaseRenderer<T, D> implements Animatable {

  /** Line width in pixels. */
  public static final AccessorRole<Integer> LINE_WIDTH =
      new AccessorRole<Integer>("aplos.line_width");
  /** Color of the points; the series color when unset. */
  public static final AccessorRole<Integer> LINE_POINT_COLOR =
      new AccessorRole<Integer>("aplos.line_point_color");
  /** Radius of the points in pixels. */
  public static final AccessorRole<Integer> LINE_POINT_RADIUS =
      new AccessorRole<Integer>("aplos.line_point_radius");
  /** Color of the area below the line; the series color at the config's area alpha when unset. */
  public static final AccessorRole<Integer> LINE_AREA_COLOR =
      new AccessorRole<Integer>("aplos.line_area_color");
  /** Dash pattern of the line: comma-separated on and off lengths in pixels, e.g. "4,2". */
  public static final AccessorRole<String> DASH_PATTERN =
      new AccessorRole<String>("aplos.dash_pattern");

  // The pixel distance from a point within which a touch counts as on it.
  private static final int TOUCH_SLOP_PX = 20;

  /** Read on every draw, so the chart owning it can change it afterwards. */
  private final LineRendererLayerConfig config;

  private final Paint linePaint = new Paint();
  private final Paint areaPaint = new Paint();
  private final Paint pointPaint = new Paint();
  private final Paint stackSeparatorPaint = new Paint();

  /** Series by name, in drawing order; exiting series stay until they animated out. */
  private final LinkedHashMap<String, LineSeries<T, D>> lineSeries = new LinkedHashMap<>();

  private final RectF drawBoundary = new RectF();

  public LineRendererLayer(Context context, LineRendererLayerConfig config) {
    super(context, true);
    this.config = config != null ? config : new LineRendererLayerConfig(context);

    linePaint.setAntiAlias(true);
    linePaint.setDither(true);
    linePaint.setStyle(Paint.Style.STROKE);
    linePaint.setStrokeJoin(Paint.Join.ROUND);

    areaPaint.setAntiAlias(true);
    areaPaint.setStyle(Paint.Style.FILL);

    pointPaint.setAntiAlias(true);
    pointPaint.setStyle(Paint.Style.FILL);

    stackSeparatorPaint.setAntiAlias(true);
    stackSeparatorPaint.setStyle(Paint.Style.STROKE);
  }

  /** The paint lines are stroked with; it holds the path effect of the series last drawn. */
  public Paint getLinePaint() {
    return linePaint;
  }

  /**
   * Marks chart layout params so that this renderer fills the chart including its padding.
   */
  @Override
  public void setLayoutParams(ViewGroup.LayoutParams params) {
    super.setLayoutParams(params);
    if (params instanceof ChartLayoutParams) {
      ((ChartLayoutParams) params).setFillChartWithPadding(true);
    }
  }

  @Override
  public CharSequence getRendererDescription() {
    boolean step = config.getLineInterpolatorType() == LineRendererLayerConfig.InterpolatorType.STEP
        || config.getLineInterpolatorType()
            == LineRendererLayerConfig.InterpolatorType.CURVED_STEP;
    int template;
    if (config.getStacked()) {
      template = step ? R.string.aplosA11yChartTypeStackedStep
          : R.string.aplosA11yChartTypeStackedLine;
    } else {
      template = step ? R.string.aplosA11yChartTypeStep : R.string.aplosA11yChartTypeLine;
    }
    return MessageFormat.format(getContext().getString(template), countDrawnSeries());
  }

  private int countDrawnSeries() {
    int count = 0;
    for (LineSeries<T, D> series : lineSeries.values()) {
      if (!series.readyToRemove()) {
        count++;
      }
    }
    return count;
  }

  /**
   * Stacks the series when the config says so: each series sits on the ones before it.
   */
  @Override
  public void preprocessSeries(BaseChart<T, D> chart, List<MutableSeriesHolder<T, D>> seriesHolders,
      SelectionModel<T, D> selectionModel) {
    super.preprocessSeries(chart, seriesHolders, selectionModel);
    if (!config.getStacked()) {
      return;
    }
    Series<T, D> prevSeries = null;
    Accessor<T, D> prevDomainAccessor = null;
    for (MutableSeriesHolder<T, D> holder : seriesHolders) {
      Series<T, D> series = holder.getSeries();
      SeriesUtil.setOffsetSeries(series, holder.getDomainAccessor(), prevSeries, prevDomainAccessor);
      prevSeries = series;
      prevDomainAccessor = holder.getDomainAccessor();
    }
  }

  /**
   * Gives each series its new state (data, scales and style); series no longer drawn animate to
   * nothing.
   */
  @Override
  public void onChartPostLayout(List<ImmutableSeriesHolder<T, D>> seriesHolders,
      SelectionModel<T, D> selectionModel) {
    drawBoundary.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
        getHeight() - getPaddingBottom());
    Set<String> exiting = new LinkedHashSet<String>(lineSeries.keySet());
    LinkedHashMap<String, LineSeries<T, D>> updated = new LinkedHashMap<>();
    Interpolator interpolator = createInterpolator();

    for (ImmutableSeriesHolder<T, D> holder : seriesHolders) {
      Series<T, D> series = holder.getSeries();
      String name = series.getName();
      exiting.remove(name);
      LineSeries<T, D> line = lineSeries.get(name);
      if (line == null) {
        line = new LineSeries<T, D>();
      }
      updated.put(name, line);

      int color = series.getAccessor(AccessorRole.COLOR, Color.BLACK).get(null, -1, series);
      int pointColor = series.getAccessor(LINE_POINT_COLOR, color).get(null, -1, series);
      int areaColor = series.getAccessor(LINE_AREA_COLOR,
          (color & 0x00FFFFFF) | (config.getAreaAlpha() << 24)).get(null, -1, series);
      int lineWidth =
          series.getAccessor(LINE_WIDTH, config.getLineWidthPx()).get(null, -1, series);
      int pointRadius =
          series.getAccessor(LINE_POINT_RADIUS, config.getPointRadiusPx()).get(null, -1, series);
      Accessor<T, String> dashAccessor = series.getAccessor(DASH_PATTERN);
      PathEffect pathEffect =
          dashAccessor == null ? null : createDashEffect(dashAccessor.get(null, -1, series));

      line.update(color, pointColor, areaColor, config.getFillDrawArea(), interpolator,
          config.getIncludeLine(), lineWidth, pathEffect, config.getPointType(), pointRadius,
          config.getIncludeArea(), config.getDrawAreaToChartBottom());
      if (config.getStacked() && config.getIncludeStackSeparator()) {
        line.enableStackSeparator(config.getStackSeparatorWidthPx());
      } else {
        line.disableStackSeparator();
      }
      line.update(holder.getDomainScale(), holder.getMeasureScale(), series,
          holder.getDomainAccessor(), isAnimatingThisDraw());
    }

    for (String name : exiting) {
      LineSeries<T, D> line = lineSeries.get(name);
      line.update(null, null, SeriesFactory.<T, D>emptySeries(name), null, isAnimatingThisDraw());
      updated.put(name, line);
    }
    lineSeries.clear();
    lineSeries.putAll(updated);
    invalidate();
  }

  private Interpolator createInterpolator() {
    switch (config.getLineInterpolatorType()) {
      case STEP:
        return new StepInterpolator().setIncludeVerticalLine(config.getStepIncludesVerticalLine());
      case CURVED_STEP:
        return new CurvedStepInterpolator()
            .setTransitionStepPercentOrFixed(config.getCurvedStepTransitionStepPercentOrFixed())
            .setCurveControlPointTransitionPercent(
                config.getCurvedStepCurveControlPointTransitionPercent());
      default:
        return new LinearInterpolator();
    }
  }

  /** Builds a dash effect from comma-separated lengths; null when there is no valid pattern. */
  private static PathEffect createDashEffect(String pattern) {
    if (pattern == null || pattern.trim().isEmpty()) {
      return null;
    }
    String[] parts = pattern.split(",");
    // DashPathEffect needs an even number of lengths; an odd pattern repeats once.
    float[] intervals = new float[parts.length % 2 == 0 ? parts.length : parts.length * 2];
    try {
      for (int i = 0; i < intervals.length; i++) {
        intervals[i] = Float.parseFloat(parts[i % parts.length].trim());
      }
    } catch (NumberFormatException e) {
      return null;
    }
    return new DashPathEffect(intervals, 0);
  }

  @Override
  public void setAnimationPercent(float percent) {
    for (String name : Lists.newArrayList(lineSeries.keySet())) {
      LineSeries<T, D> line = lineSeries.get(name);
      line.setAnimationPercent(percent);
      if (percent >= 1f && line.readyToRemove()) {
        lineSeries.remove(name);
      }
    }
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.save();
    canvas.clipRect(drawBoundary);
    for (LineSeries<T, D> line : lineSeries.values()) {
      line.updatePaths(this);

      if (!line.getAreaPath().isEmpty()) {
        areaPaint.setColor(line.getAreaColor());
        canvas.drawPath(line.getAreaPath(), areaPaint);
      }
      if (!line.getLinePath().isEmpty()) {
        linePaint.setColor(line.getSeriesColor());
        linePaint.setStrokeWidth(line.getLineWidth());
        linePaint.setStrokeCap(config.getRoundLineEnds() ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        linePaint.setPathEffect(line.getPathEffect());
        canvas.drawPath(line.getLinePath(), linePaint);
      }
      if (line.getIncludeStackSeparator() && !line.getStackLinePath().isEmpty()) {
        stackSeparatorPaint.setColor(config.getStackSeparatorColor());
        stackSeparatorPaint.setStrokeWidth(line.getStackSeparatorWidth());
        canvas.drawPath(line.getStackLinePath(), stackSeparatorPaint);
      }
      if (!line.getPointPath().isEmpty()) {
        pointPaint.setColor(line.getPointColor());
        canvas.drawPath(line.getPointPath(), pointPaint);
      }
    }
    canvas.restore();
  }

  /**
   * Returns, for each series, its datum nearest to {@code xPixel} along the domain: only a datum
   * within a small distance of the point unless {@code allowNearestDatum}.
   */
  @Override
  public List<DatumDetails<T, D>> getDatumDetails(int xPixel, int yPixel,
      boolean allowNearestDatum) {
    List<DatumDetails<T, D>> details = Lists.newArrayList();
    for (LineSeries<T, D> line : lineSeries.values()) {
      LineSeriesAnimationStrategy<T, D> strategy = line.getSeriesAnimationStrategy();
      Series<T, D> series = line.getSeries();
      int nearest = -1;
      float nearestDistance = Float.MAX_VALUE;
      for (int i = 0; i < strategy.getDataLength(); i++) {
        if (strategy.getMeasureValueAt(i) == null) {
          continue;
        }
        float distance = Math.abs(strategy.getDomainPxAt(i) - xPixel);
        if (distance < nearestDistance) {
          nearest = i;
          nearestDistance = distance;
        }
      }
      if (nearest < 0 || series == null) {
        continue;
      }
      float measureDistance = Math.abs(strategy.getMeasurePxAt(nearest) - yPixel);
      if (!allowNearestDatum
          && (nearestDistance > TOUCH_SLOP_PX || measureDistance > TOUCH_SLOP_PX)) {
        continue;
      }
      DatumDetails<T, D> datum = new DatumDetails<T, D>();
      datum.series = series;
      datum.datum = strategy.getDatumPayloadAt(nearest);
      datum.datumIndex = nearest;
      datum.domain = strategy.getDomainValueAt(nearest);
      datum.measure = strategy.getMeasureValueAt(nearest);
      datum.domainDistance = nearestDistance;
      datum.measureDistance = measureDistance;
      datum.chartX = Math.round(strategy.getDomainPxAt(nearest));
      datum.chartY = Math.round(strategy.getMeasurePxAt(nearest));
      details.add(datum);
    }
    return details;
  }
}
