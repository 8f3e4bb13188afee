package com.google.android.libraries.aplos.chart.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.ImmutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.Animatable;
import com.google.android.libraries.aplos.chart.common.BaseDrawListener;
import com.google.android.libraries.aplos.chart.common.CanvasUtil;
import com.google.android.libraries.aplos.chart.common.ChartBehavior;
import com.google.android.libraries.aplos.chart.common.ChartLayoutParams;
import com.google.android.libraries.aplos.chart.common.DrawListener;
import com.google.android.libraries.aplos.chart.common.Util;
import com.google.android.libraries.aplos.chart.common.scale.RangeBandScaleOffset;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.chart.common.selection.SelectionListener;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.guavalite.Lists;

import java.util.List;
import java.util.Map;

/**
 * Draws a vertical line at the selected data points for line charts. Points
 * will appear on the line where each of the series data points has been
 * selected.
 * 
 * @param <T> A series data point.
 * @param <D> The domain of the data.
 */
public class LinePointHighlighter<T, D> extends View implements
    ChartBehavior<T, D>, SelectionListener<T, D>, Animatable {

  /**
   * Determines where to draw the vertical line on a chart.
   */
  public enum LineEndPoint {
    /**
     * Maximum measure value of the selected point. Point at this value will also be drawn.
     */
    MAX_MEASURE,
    
    /**
     * The line will be drawn exactly from the bottom of the draw area to the top of the draw area
     * where all the points within that region is visible.
     */
    DRAW_AREA_BOUNDARY,
    
    /**
     * The line will be drawn exactly from the bottom of the chart (not the draw area) to the top
     * of the chart (not the draw area).
     */
    CHART_BOUNDARY;
  }
  
  /**
   * The listener is created in the field initializer, so it exists before any constructor body
   * runs.
   */
  private DrawListener<T, D> drawListener = createDrawListener();
  private boolean includePoint = true;
  private boolean includeLine = true;
  private Paint linePaint = new Paint();
  private Paint pointPaint = new Paint();
  /**
   * The default radius is 4 dip. It is converted without a context, unlike the dash width in init.
   */
  private float pointRadius = Util.dipToPixels(null, 4.0f);
  private float[] dashedPattern;

  // Keeps track of the animation "percentage"; nothing is drawn until the
  // animation has completed.
  private float percent;

  // Holds the domain position of the selected point and the vertical
  // boundaries of the line to be drawn.
  private float domainPixels;
  /**
   * These are y pixel values. Because y grows downward, the top value is normally smaller than the
   * bottom value.
   */
  private float lineTopPixels; private float lineBottomPixels;

  /**
   * These three lists are parallel: index i in each describes the same selected point. onDraw
   * relies on them having equal length.
   */
  private boolean pointColorOverrided = false;
  private final List<Integer> measureColors = Lists.newArrayList();
  private final List<Integer> measurePixels = Lists.newArrayList();
  private final List<Integer> measureRadiuses = Lists.newArrayList();

  private LineEndPoint lineEndPoint = LineEndPoint.DRAW_AREA_BOUNDARY;
  private RangeBandScaleOffset rangeBandScaleOffset = RangeBandScaleOffset.centerOfRangeBand;
  /**
   * This is set from the last selected datum processed, not from all of them.
   */
  private boolean hasDomainValue = false;
  
  public LinePointHighlighter(Context context) {
    super(context);

    init(context);
  }

  public LinePointHighlighter(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    init(context);
  }

  public LinePointHighlighter(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Sets up the line and point paints and the dash pattern.
   */
  protected void init(Context context) {
    linePaint.setStyle(Paint.Style.STROKE);
    linePaint.setColor(Color.parseColor("#C0C0C0"));
    linePaint.setAntiAlias(true);
    linePaint.setDither(true);

    float dashWidthPx = Util.dipToPixels(context, 4.0f);
    // The dashes are 4 dip on and 4 dip off. onDraw also uses this pattern when path effects are
    // unavailable.
    dashedPattern = new float[] { dashWidthPx, dashWidthPx };

    pointPaint.setStyle(Paint.Style.FILL);
    pointPaint.setAntiAlias(true);
    pointPaint.setDither(true);

  }

  @Override
  public void setLayoutParams(ViewGroup.LayoutParams params) {
    super.setLayoutParams(params);

    if (params instanceof ChartLayoutParams) {
      ChartLayoutParams layoutParams = (ChartLayoutParams) params;

      // Make sure LayoutParams is set to fill the chart, since the selection
      // area we need to draw in covers the whole chart.
      layoutParams.setFillChartWithPadding(true);

      // Use a default z-index if none was set.
      if (layoutParams.getZIndex() == 0) {
        // Zero counts as unset, so an explicit z-index of 0 is also replaced with 25.
        layoutParams.setZIndex(25);
      }
    }
  }

  /**
   * When set to TRUE points are drawn on the line chart with
   * selection. Defaults to TRUE.
   * 
   * @param value Draw the points on line chart selection.
   */
  public LinePointHighlighter<T, D> setIncludePoint(boolean value) {
    includePoint = value;

    return this;
  }

  /**
   * When set to TRUE lines are drawn on the line chart with selection. Defaults
   * to TRUE.
   * 
   * @param value Draw the vertical line on line selection.
   */
  public LinePointHighlighter<T, D> setIncludeLine(boolean value) {
    includeLine = value;

    return this;
  }

  /**
   * @return Line Paint to update the color and thickness of the drawn line.
   */
  public Paint getLinePaint() {
    return linePaint;
  }

  /**
   * @return Point Paint to update the color of the drawn point.
   */
  public Paint getPointPaint() {
    return pointPaint;
  }

  /**
   * @return Radius of the point to be drawn.
   */
  public float getPointRadius() {
    return pointRadius;
  }

  /**
   * These package getters return the live fields and lists, not snapshots.
   */
  float getDomainPixels() {
    return domainPixels;
  }

  float getLineBottomPixels() {
    return lineBottomPixels;
  }
  
  float getLineTopPixels() {
    return lineTopPixels;
  }
  
  List<Integer> getMeasureColors() {
    return measureColors;
  }

  List<Integer> getMeasurePixels() {
    return measurePixels;
  }

  List<Integer> getMeasureRadiuses() {
    return measureRadiuses;
  }

  /**
   * Set the radius for the point that will be drawn for all points.
   */
  public LinePointHighlighter<T, D> setPointRadius(float radius) {
    this.pointRadius = radius;

    return this;
  }

  /**
   * Set the color of the point drawn for all points.
   * 
   * @param color the color to set or null for selecting the color of the point to the color of the
   *          series, or measure color accessor if provided.
   */
  public LinePointHighlighter<T, D> setPointColor(Integer color) {
    if (color != null) {
      pointColorOverrided = true;
      this.pointPaint.setColor(color);
    } else {
      // pointPaint keeps its last color, but onDraw overwrites it with each point's series color
      // while the override is off.
      pointColorOverrided = false;
    }

    return this;
  }

  /**
   * Configures the {@link LinePointHighlighter} to draw the line to the point
   * at Max measure among all data points drawn.
   */
  public LinePointHighlighter<T, D> enableLineToMaxMeasure() {
    lineEndPoint = LineEndPoint.MAX_MEASURE;
    return this;
  }

  /**
   * Configures the {@link LinePointHighlighter} to draw the line only in the
   * draw area of the chart.
   * 
   * @deprecated Use {@link #setLineEndPoint(LineEndPoint)} with
   *             {@link LineEndPoint#DRAW_AREA_BOUNDARY}
   */
  @Deprecated
  public LinePointHighlighter<T, D> disableLineToMaxMeasure() {
    lineEndPoint = LineEndPoint.DRAW_AREA_BOUNDARY;
    return this;
  }
  
  /**
   * Configures the {@link LinePointHighlighter} to draw the line to the point as specified by the
   * {@link LineEndPoint} parameter.
   */
  public LinePointHighlighter<T, D> setLineEndPoint(LineEndPoint lineEndPoint) {
    this.lineEndPoint = lineEndPoint;
    return this;
  }
  
  /**
   * Configures the {@link LinePointHighlighter} about where on a range band it should draw the
   * line.
   * <p>
   * The default value is {@link RangeBandScaleOffset#centerOfRangeBand}
   */
  public LinePointHighlighter<T, D> setRangeBandScaleOffset(
      RangeBandScaleOffset rangeBandScaleOffset) {
    this.rangeBandScaleOffset = rangeBandScaleOffset;
    return this;
  }
  
  @Override
  public void attachTo(BaseChart<T, D> chart) {
    chart.addViewPlain(this);
    chart.addDrawListener(drawListener);
    chart.addSelectionListener(this);
  }

  @Override
  public void detachFrom(BaseChart<T, D> chart) {
    chart.removeView(this);
    chart.removeDrawListener(drawListener);
    chart.removeSelectionListener(this);
  }

  protected void processSeries(
      Map<String, List<ImmutableSeriesHolder<T, D>>> rendererToSeriesList,
      SelectionModel<T, D> selectionModel) {
    // Series from every renderer are flattened into one list, so all of them are highlighted
    // together.
    List<ImmutableSeriesHolder<T, D>> seriesHolders = Lists.newArrayList();
    for (List<ImmutableSeriesHolder<T, D>> holder : rendererToSeriesList.values()) {
      seriesHolders.addAll(holder);
    }

    processSeries(seriesHolders, selectionModel);
  }

  @SuppressWarnings("unchecked")
  private void processSeries(List<ImmutableSeriesHolder<T, D>> seriesHolders,
      SelectionModel<T, D> selectionModel) {
    // Clear all instance variables used when calculating the drawing
    // coordinates on screen.
    hasDomainValue = false;
    domainPixels = 0.0f;
    measurePixels.clear();
    measureColors.clear();
    measureRadiuses.clear();
    
    // Do not display any data if nothing is selected.
    if (!selectionModel.isSomethingSelected()) {
      return;
    }

    // Nothing to highlight without series.
    if (seriesHolders.isEmpty()) {
      return;
    }

    // The stroke width is reset to 2 dip on every pass, so a width set through getLinePaint() is
    // overwritten whenever the selection is processed.
    linePaint.setStrokeWidth(Util.dipToPixels(null, 2));

    // Without path effect support, the line is dashed by hand in onDraw instead.
    if (CanvasUtil.canUseFeature(this, CanvasUtil.Feature.PATH_EFFECT)) {
      linePaint.setPathEffect(new DashPathEffect(dashedPattern, 0.0f));
    }

    // Collect the domain position and the measure positions, colors and radii
    // of the selected data points.
    for (ImmutableSeriesHolder<T, D> seriesHolder : seriesHolders) {
      Series<T, D> series = seriesHolder.getSeries();
      Scale<D> domainScale = seriesHolder.getDomainScale();
      Scale<Double> measureScale = seriesHolder.getMeasureScale();
      Accessor<T, ?> measureValues = series.getAccessor(AccessorRole.MEASURE);
      Accessor<T, Double> measureOffsetValues =
          series.getAccessor(AccessorRole.MEASURE_OFFSET, 0.0);
      Accessor<T, D> domainValues = seriesHolder.getDomainAccessor();
      Accessor<T, Integer> colorValues =
          series.getAccessor(LineRendererLayer.LINE_POINT_COLOR, AccessorRole.COLOR);
      Accessor<T, Integer> radiusValues =
          series.getAccessor(LineRendererLayer.LINE_POINT_RADIUS);

      // The index starts at -1 and is incremented first. It therefore matches the datum's position
      // even for data skipped by continue.
      int dataIndex = -1;

      for (T datum : series.getData()) {
        dataIndex++;

        D dataDomain = domainValues.get(datum, dataIndex, series);
        // Measures must be Double; any other type fails this cast.
        Double measureValue = (Double) measureValues.get(datum, dataIndex, series);
        Double offsetValue = measureOffsetValues.get(datum, dataIndex, series);
        // A missing offset counts as zero.
        double measureOffset = offsetValue == null ? 0.0 : offsetValue;

        // Skip data without a measure value.
        if (measureValue == null || Double.isNaN(measureValue)) {
          continue;
        }

        SelectionModel.SelectedState selectedState =
            selectionModel.getSelectedState(series, dataDomain);
        // Overlay series are never highlighted, even when selected.
        if ((selectedState == SelectionModel.SelectedState.SELECTED) && !series.isOverlay()) {
          // Every selected datum overwrites this value and domainPixels, so the last one wins. All
          // points are drawn at that single x.
          hasDomainValue = domainScale.canTranslateDomainValue(dataDomain);

          domainPixels =
              Math.round(this.rangeBandScaleOffset.getOffsetPosition(domainScale, dataDomain));
          measurePixels.add(Math.round(measureScale.apply(measureValue, measureOffset)));
          // This must not be null when no point color is set, because onDraw unboxes it into the
          // paint.
          measureColors.add(colorValues.get(datum, dataIndex, series));

          int radius;
          if (radiusValues == null) {
            // The float radius is truncated, for example 4.7 becomes 4.
            radius = (int) pointRadius;
          } else {
            // The accessor must give a non-null value here, since it is unboxed.
            radius = radiusValues.get(datum, dataIndex, series);
          }
          measureRadiuses.add(radius);
        }
      }
    }

    // Set line boundaries. The bottom boundary is always at the bottom of the draw area, but the
    // top boundary depends on the {@link #lineEndPoint} property.
    lineBottomPixels = getHeight() - getPaddingBottom();
    lineTopPixels = 0;
    switch (lineEndPoint) {
      case MAX_MEASURE:
        // Move line boundary to highest point
        if (!measurePixels.isEmpty()) {
          // Start at the bottom and keep the smallest y, which is the highest point. For example,
          // points at 120 and 80 give a top of 80. With no points, the top stays at 0.
          lineTopPixels = lineBottomPixels;
          for (int measure : measurePixels) {
            if (measure < lineTopPixels) {
              lineTopPixels = measure;
            }
          }
        }
        break;
      case CHART_BOUNDARY:
        lineTopPixels = 0;
        break;
      case DRAW_AREA_BOUNDARY:
        lineTopPixels = getPaddingTop();
        break;
      // All current constants are handled above; any other value falls back to the draw area top.
      default:
        lineTopPixels = getPaddingTop();
        break;
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    // No need to render the point or lines until the animation has completed,
    // and only if there's a valid domain position to work with.
    if (!(percent >= 1.0) || !hasDomainValue || !isDomainInDrawArea()) {
      return;
    }

    // Render the vertical line at the selected domain position.
    if (includeLine) {
      // Render the dashed line from the bottom to the top boundary.
      if (CanvasUtil.canUseFeature(this, CanvasUtil.Feature.PATH_EFFECT)) {
        canvas.drawLine(domainPixels, lineBottomPixels, domainPixels, lineTopPixels, linePaint);
      } else {
        // Fallback for no path effects.
        CanvasUtil.drawDashedPatternLineWithoutPathEffect(canvas, domainPixels,
            lineBottomPixels, domainPixels, lineTopPixels, linePaint, dashedPattern);
      }
    }

    // Render all points, in the color of the series they're drawn for unless
    // a point color has been set.
    if (includePoint) {
      // Points are drawn in collection order, so later series paint over earlier ones at the same
      // pixel.
      for (int i = 0; i < measurePixels.size(); i++) {
        if (!pointColorOverrided) {
          pointPaint.setColor(measureColors.get(i));
        }

        // Render the highlighted point on the line chart along the vertical
        // reference line.
        canvas.drawCircle(domainPixels, measurePixels.get(i), measureRadiuses.get(i), pointPaint);
      }
    }
  }

  @Override
  public void onSelectionChanged(BaseChart<T, D> chart) {
    // Positions are recomputed from the last drawn series. Then requestLayout and invalidate
    // trigger a redraw with the new selection.
    processSeries(chart.getLastDrawnSeriesList(), chart.getSelectionModel());
    requestLayout();
    invalidate();
  }

  @Override
  public void onSelection(BaseChart<T, D> chart) {
    // No-op.
  }

  @Override
  public void setAnimationPercent(float percent) {
    this.percent = percent;

    // Only completion triggers a redraw, since onDraw draws nothing before percent reaches 1.
    if (percent == 1.0) {
      invalidate();
    }
  }

  private boolean isDomainInDrawArea() {
    // Both edges are inclusive. For example, width 400 with 16 padding on each side accepts x from
    // 16 to 384.
    return domainPixels >= getPaddingLeft() && domainPixels <= getWidth() - getPaddingRight();
  }

  private DrawListener<T, D> createDrawListener() {
    return new BaseDrawListener<T, D>() {
      @Override
      public void onChartPostLayout(
          Map<String, List<ImmutableSeriesHolder<T, D>>> rendererToSeriesList,
          SelectionModel<T, D> selectionModel) {
        // Recomputing after each layout keeps the highlight aligned when scales or the view size
        // change.
        LinePointHighlighter.this.processSeries(rendererToSeriesList, selectionModel);
      }
    };
  }
}
