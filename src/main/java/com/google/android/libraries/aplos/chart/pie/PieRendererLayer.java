package com.google.android.libraries.aplos.chart.pie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.google.android.libraries.aplos.R;
import com.google.android.libraries.aplos.chart.ImmutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.Animatable;
import com.google.android.libraries.aplos.chart.common.BaseRenderer;
import com.google.android.libraries.aplos.chart.common.Dimensions;
import com.google.android.libraries.aplos.chart.common.animation.AnimatedArrayModel;
import com.google.android.libraries.aplos.chart.common.animation.AnimationType;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.chart.pie.PieLabelDrawStrategy.LabelMargins;
import com.google.android.libraries.aplos.chart.pie.PieLabelDrawStrategy.PieLabel;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.DatumDetails;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.guavalite.Lists;
import com.google.android.libraries.aplos.guavalite.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A pie renderer layer.
 *
 * @param <T> The data type for the data series in this layer
 * @param <D> The domain value type for the data series supported by this layer
 */
public class PieRendererLayer<T, D> extends BaseRenderer<T, D> implements Animatable {
  /**
   * Role to acquire the stroke width of a pie slice for a given series element 'T'.
   */
  public static final AccessorRole<Float> PIE_STROKE_WIDTH =
      new AccessorRole<Float>("aplos.pie_stroke_width");

  private static final int ANGLE_PRECISION = 2;

  /**
   * Pixels of touch tolerance beyond the outer radius and inside the inner radius.
   */
  private static final int EVENT_DETECTION_WIGGLE_ROOM = 10;

  // Reused drawing objects.
  private final RectF arcBoundingBox = new RectF();
  private final Path path = new Path();
  private final Paint paint = new Paint();

  // Animation models
  private AnimatedArrayModel<D> startAngle;
  /**
   * Null whenever no slices of a replaced series are animating out.
   */
  private AnimatedArrayModel<D> sweepAngle;
  private AnimatedArrayModel<D> exitingStartAngle;
  private AnimatedArrayModel<D> exitingSweepAngle;

  // Config passed in.
  private PieRendererLayerConfig config;
  /**
   * True while config is the instance passed in and not yet copied.
   */
  private boolean inheritedConfig;

  private PieLabelFormatter<D> labelFormatter = new SimplePieLabelFormatter<D>();
  private PieLabelDrawStrategy labelDrawStrategy = new NoLabelStrategy();

  private boolean isAnimationComplete = false;

  private ImmutableSeriesHolder<T, D> pieSeriesHolder;
  private List<PieLabel> labels;
  private final LabelMargins labelMargins = new LabelMargins();
  private final Dimensions drawAreaDimensions = new Dimensions();
  private final Point pieCenter = new Point();
  private final Rect drawBoundary = new Rect();

  private Map<D, Integer> domainToColor;
  private Map<D, Float> domainToStrokeWidth;
  private Map<D, Integer> exitingDomainToColor;
  private Map<D, Float> exitingDomainToStrokeWidth;
  private float minStrokeWidth;

  public PieRendererLayer(Context context) {
    super(context, false);

    this.config = new PieRendererLayerConfig(context);
    init();
  }

  public PieRendererLayer(Context context, AttributeSet set) {
    this(context, set, 0);
  }

  public PieRendererLayer(Context context, AttributeSet attributeSet, int defaultStyle) {
    super(context, attributeSet, defaultStyle, true);

    // Initialize defaults, but overwrite them for any user-selected attributes.
    this.config = PieRendererLayerConfig.fromAttributeSet(context, attributeSet, defaultStyle);
    init();
  }

  public PieRendererLayer(Context context, PieRendererLayerConfig config) {
    super(context, false);

    this.config = config;
    inheritedConfig = true;
    init();
  }

  private void init() {
    paint.setAntiAlias(true);
    paint.setStyle(Style.STROKE);
  }

  /**
   * An inherited config is copied on first access, so changes made through this getter never reach
   * the instance passed to the constructor.
   */
  public PieRendererLayerConfig getConfig() {
    // Clone an inherited config into our own instance.
    if (inheritedConfig) {
      config = new PieRendererLayerConfig(config);
      inheritedConfig = false;
    }

    return config;
  }

  public void setLabelFormatter(PieLabelFormatter<D> labelFormatter) {
    this.labelFormatter = labelFormatter;
  }

  public void setLabelDrawStrategy(PieLabelDrawStrategy labelDrawStrategy) {
    this.labelDrawStrategy = labelDrawStrategy;
  }

  @Override
  public CharSequence getRendererDescription() {
    return getContext().getString(R.string.aplosA11yChartTypePie);
  }

  @Override
  public void onChartPostLayout(List<ImmutableSeriesHolder<T, D>> rendererSeriesHolders,
      SelectionModel<T, D> seriesAndSelection) {
    // Null series data, or series without data, should render as an empty pie.
    boolean noData = rendererSeriesHolders.isEmpty()
        || rendererSeriesHolders.get(0).getSeries().size() == 0;

    // A previous pie exists but the series is gone or has a different name. All its slices become
    // exiting slices: start animates to 360 and sweep to 0 (type 0), then the current pie is
    // cleared.
    if (pieSeriesHolder != null && (noData || !equalsPieSeriesHolder(rendererSeriesHolders.get(0)))) {
      // Pieslice domains don't match, or the series has gone away entirely.  Move all current
      // pieslices to exiting arrays so we can animate them out.
      // Animation types: 0 = exiting, 1 = entering, 2 = updating.
      exitingStartAngle = new AnimatedArrayModel<>(startAngle.getSize(), ANGLE_PRECISION);
      exitingSweepAngle = new AnimatedArrayModel<>(sweepAngle.getSize(), ANGLE_PRECISION);
      for (int i = 0; i < startAngle.getSize(); i++) {
        exitingStartAngle.addTarget(startAngle.getDomainValue(i), startAngle.getDrawValue(i),
            360, AnimationType.Exit);
        exitingSweepAngle.addTarget(sweepAngle.getDomainValue(i), sweepAngle.getDrawValue(i),
            0, AnimationType.Exit);
      }
      pieSeriesHolder = null;
      startAngle = null;
      sweepAngle = null;
    }

    // Move the current colors and stroke widths into the exiting maps.
    if (exitingDomainToColor != null) {
      exitingDomainToColor.putAll(domainToColor);
    } else {
      exitingDomainToColor = domainToColor;
    }
    domainToColor = Maps.newHashMap();
    if (exitingDomainToStrokeWidth != null) {
      exitingDomainToStrokeWidth.putAll(domainToStrokeWidth);
    } else {
      exitingDomainToStrokeWidth = domainToStrokeWidth;
    }
    domainToStrokeWidth = Maps.newHashMap();


    // Only the first series is drawn as a pie.
    if (noData) {
      // The maps were already rotated above. On no data, startAngle may be null and only the empty
      // ring and exiting slices are drawn.
      return;
    }

    // Sum the measures for each datum so we can divide by total to get percentages.
    ImmutableSeriesHolder<T, D> seriesHolder = rendererSeriesHolders.get(0);
    Series<T, D> series = seriesHolder.getSeries();
    Accessor<T, Double> measureFn = series.getAccessor(AccessorRole.MEASURE);
    Accessor<T, D> domainFn = seriesHolder.getDomainAccessor();

    // Color accessor for this series.
    Accessor<T, Integer> colorFn = series.getAccessor(AccessorRole.COLOR);

    // Stroke width accessor for this series.
    Accessor<T, Float> strokeWidthFn =
        series.getAccessor(PIE_STROKE_WIDTH, (float)getOuterRadius() - getInnerRadius());

    Double totalMeasure = 0d;
    LinkedHashMap<D, Double> domainToMeasure = Maps.newLinkedHashMap();
    int datumIndex = -1;
    minStrokeWidth = Float.MAX_VALUE;
    for (T datum : series.getData()) {
      datumIndex++;
      D domain = domainFn.get(datum, datumIndex, series);
      Double measure = measureFn.get(datum, datumIndex, series).doubleValue();
      totalMeasure += measure;

      // Data sharing a domain merge into one slice with summed measures. Color and stroke width
      // come from the last such datum.
      domainToMeasure.put(domain, domainToMeasure.containsKey(domain)
          ? domainToMeasure.get(domain) + measure : measure);

      domainToColor.put(domain, colorFn.get(datum, datumIndex, series));

      float thisStrokeWidth = strokeWidthFn.get(datum, datumIndex, series);
      domainToStrokeWidth.put(domain, thisStrokeWidth);
      // The minimum stroke width over all data is kept for the empty-pie ring drawn in onDraw.
      minStrokeWidth = thisStrokeWidth < minStrokeWidth ? thisStrokeWidth : minStrokeWidth;
    }

    labels = new ArrayList<>(domainToMeasure.size());

    // Only reachable with pieSeriesHolder non-null, and in that case startAngle was set alongside
    // it.
    if (equalsPieSeriesHolder(seriesHolder)) {
      // Domains match which means we'll most likely be animating changes in angles and
      // values of existing pieslices.
      Map<D, Integer> oldDomainIndexMap = Maps.newHashMap();
      for (int i = 0; i < startAngle.getSize(); i++) {
        // Make a map of the old domains to their index.
        oldDomainIndexMap.put(startAngle.getDomainValue(i), i);
      }

      // Init new arrays with the data that we'll have at the end of the animation, added to
      // the data that we'll have at the beginning (ie, having access to both old and new values
      // if they both exist).
      int numElements = domainToMeasure.size() + (startAngle == null ? 0 : startAngle.getSize());
      AnimatedArrayModel<D> oldStartAngle = new AnimatedArrayModel<D>(numElements, ANGLE_PRECISION);
      AnimatedArrayModel<D> oldSweepAngle = new AnimatedArrayModel<D>(numElements, ANGLE_PRECISION);

      pieSeriesHolder = seriesHolder;
      // This local shadows the field; the old arrays are reached through this.startAngle.
      float startAngle = 0;
      // oldStart tracks the end of the preceding matched old slice, so a new slice grows out of the
      // end of the preceding matched old slice rather than from zero.
      float oldStart = config.getStartingAngle();
      float currAngle = config.getStartingAngle();
      datumIndex = 0;
      for (D domain : domainToMeasure.keySet()) {
        Integer oldIndex = oldDomainIndexMap.remove(domain);
        boolean oldExists = oldIndex != null;

        if (oldExists) {
          // If this is an updated domain, start at the old place.
          startAngle = this.startAngle.getDrawValue(oldIndex);
        } else {
          // If this is a new domain, it needs to start at the last previous old slot, and grow
          // outward.
          startAngle = oldStart;
        }

        float swingAngle = 0;
        if (oldExists) {
          // Start from the previous sweep of this slice.
          swingAngle = sweepAngle.getDrawValue(oldIndex);
          oldStart = startAngle + swingAngle;
        }

        // For all slices, use the total measure of the series and the individual measures to
        // assign a percentage angle of the circle for the slice.
        double measure = domainToMeasure.get(domain);
        float percent = totalMeasure == 0 ? 0f : (float)(measure / totalMeasure);
        oldStartAngle.addTarget(domain, startAngle, currAngle,
            oldExists ? AnimationType.Update : AnimationType.Enter);
        oldSweepAngle.addTarget(domain, swingAngle, 360f * percent,
            oldExists ? AnimationType.Update : AnimationType.Enter);

        PieLabel label = new PieLabel();
        label.set(datumIndex,
            labelFormatter.formatLabel(domain, measure, percent),
            currAngle, 360f * percent);
        labels.add(label);

        // Angles accumulate from the configured start. For example, measures 1 and 3 give sweeps
        // of 90 and 270, with the second slice starting 90 degrees after the first.
        currAngle += percent * 360f;
        datumIndex++;
      }

      // Add any remaining slices as exiting elements attached to the closest existing slice.
      if (!oldDomainIndexMap.isEmpty()) {
        Map<D, Integer> newDomainIndexMap = Maps.newHashMap();
        for (int i = 0; i < oldStartAngle.getSize(); i++) {
          // Make a map of the new domains to their index.
          newDomainIndexMap.put(oldStartAngle.getDomainValue(i), i);
        }

        // Find the next matching domain to set the start angle for exiting domains.  If there is
        // none, imagine the slice ends at 360 degrees.
        for (D domain : oldDomainIndexMap.keySet()) {
          int index = oldDomainIndexMap.get(domain);
          float exitingStartAngle = this.startAngle.getDrawValue(index);
          float exitingSweepAngle = sweepAngle.getDrawValue(index);

          float endingAngle = 360f;
          // Scan forward from the exiting slice's old position for the first old slice that
          // survives, and collapse the exiting slice onto that slice's new start. For example,
          // with old slices A, B and C, where B is removed and C's new start target is 200, B
          // animates its start to 200 and its sweep to 0. If no later slice survives, B closes at
          // 360.
          for (int i = index; i < this.startAngle.getSize(); i++) {
            Integer newDomainIndex = newDomainIndexMap.get(this.startAngle.getDomainValue(i));
            if (newDomainIndex != null) {
              endingAngle = oldStartAngle.getTarget(newDomainIndex);
              break;
            }
          }

          oldStartAngle.addTarget(domain, exitingStartAngle, endingAngle, AnimationType.Exit);
          oldSweepAngle.addTarget(domain, exitingSweepAngle, 0, AnimationType.Exit);
        }
      }

      this.startAngle = oldStartAngle;
      sweepAngle = oldSweepAngle;
    } else {
      // Domains don't match, which from the user's perspective means this is a completely new
      // series.  Init the arrays so we animate this in with growing angles in a clockwise
      // direction.
      startAngle = new AnimatedArrayModel<D>(domainToMeasure.size(), ANGLE_PRECISION);
      sweepAngle = new AnimatedArrayModel<D>(domainToMeasure.size(), ANGLE_PRECISION);

      pieSeriesHolder = seriesHolder;
      datumIndex = 0;
      float currAngle = config.getStartingAngle();
      for (D domain : domainToMeasure.keySet()) {
        // Start entering as zero degree slices, but move them to their final destination.
        startAngle.addTarget(domain, 0, currAngle, AnimationType.Enter);

        // For all slices, use the total measure of the series and the individual measures to
        // assign a percentage angle of the circle for the slice.
        Double measure = domainToMeasure.get(domain);
        float percent = totalMeasure == 0 ? 0f : (float)(measure / totalMeasure);
        sweepAngle.addTarget(domain, 0, 360f * percent, AnimationType.Enter);

        PieLabel label = new PieLabel();
        label.set(datumIndex,
            labelFormatter.formatLabel(domain, measure, percent),
            currAngle, 360f * percent);
        labels.add(label);
        currAngle += percent * 360f;
        datumIndex++;
      }
    }

    // Update the label margins.
    drawAreaDimensions.update(getWidth() - getPaddingLeft() - getPaddingRight(),
        getHeight() - getPaddingTop() - getPaddingBottom());
    labelDrawStrategy.updateLabelMargins(labelMargins, labels, drawAreaDimensions);
  }

  /**
   * Two holders are the same pie when their series names match.
   */
  private boolean equalsPieSeriesHolder(ImmutableSeriesHolder<T, D> newSeriesHolder) {
    // Pies are compared by series name.
    return pieSeriesHolder != null && newSeriesHolder != null
        && pieSeriesHolder.getSeries().getName().equals(newSeriesHolder.getSeries().getName());
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // The draw area excludes padding and label margins; the pie is centered in it.
    int drawWidth = getWidth() - getPaddingLeft() - getPaddingRight() - labelMargins.getLeft()
        - labelMargins.getRight();
    int drawCenterX = getPaddingLeft() + labelMargins.getLeft() + (drawWidth / 2);
    int drawHeight = getHeight() - getPaddingTop() - getPaddingBottom() - labelMargins.getTop()
        - labelMargins.getBottom();
    int drawCenterY = getPaddingTop() + labelMargins.getTop() + (drawHeight / 2);

    int outerRadius = getOuterRadius();
    int strokeWidth = outerRadius - getInnerRadius();
    // A stroke is centered on its path, so the arc runs at mid-stroke. For example, outer 100 and
    // inner 60 give a stroke of 40 at radius 80, covering 60 to 100.
    int avgRadius = outerRadius - (strokeWidth / 2);
    arcBoundingBox.set(drawCenterX - avgRadius, drawCenterY - avgRadius,
        drawCenterX + avgRadius, drawCenterY + avgRadius);

    // Draw a path using the arc method for each angle.
    path.reset();
    // The empty-pie ring is one pixel thinner than the thinnest slice, so it stays hidden under
    // slices and only shows through gaps and zero-value slices.
    paint.setStrokeWidth(minStrokeWidth - 1);

    // Always draw a faded full circle to represent empty pie, which will only be apparent
    // for zero-value slices.
    path.addArc(arcBoundingBox, 0, 360);
    paint.setColor(config.getEmptyPieColor());
    canvas.drawPath(path, paint);

    // Exiting slices are drawn before current ones so they sit beneath them.
    if (exitingStartAngle != null) {
      // Draw any exiting paths first so they are beneath the other paths.
      for (int i = 0; i < exitingStartAngle.getSize(); i++) {
        path.reset();
        path.addArc(arcBoundingBox, exitingStartAngle.getDrawValue(i),
            exitingSweepAngle.getDrawValue(i));

        D domain = exitingStartAngle.getDomainValue(i);
        paint.setStrokeWidth(exitingDomainToStrokeWidth.get(domain));
        paint.setColor(exitingDomainToColor.get(domain));

        canvas.drawPath(path, paint);
      }
    }

    if (startAngle == null) {
      return;
    }

    for (int i = 0; i < startAngle.getSize(); i++) {
      path.reset();
      path.addArc(arcBoundingBox, startAngle.getDrawValue(i), sweepAngle.getDrawValue(i));

      // Exiting slices take their color and width from the exiting maps.
      paint.setColor(
          (startAngle.getAnimationType(i) == AnimationType.Exit
          ? exitingDomainToColor : domainToColor).get(startAngle.getDomainValue(i)));

      paint.setStrokeWidth(
          startAngle.getAnimationType(i) == AnimationType.Exit
          ? exitingDomainToStrokeWidth.get(startAngle.getDomainValue(i))
              : domainToStrokeWidth.get(startAngle.getDomainValue(i)));

      canvas.drawPath(path, paint);
    }

    paint.setColor(config.getSliceSeparatorColor());
    paint.setStrokeWidth(config.getSliceSeparatorWidth());

    // Draw the lines that separate the slices.
    for (int i = 0; i < startAngle.getSize(); i++) {
      // This holds the end angle of slice i in degrees, where its separator is drawn.
      float slope = startAngle.getDrawValue(i) + sweepAngle.getDrawValue(i);

      float startX, endX, startY, endY;

      // Check for special cases where cos/sin would not guarantee exact value for outer/inner
      // points (would result in a line slightly longer than should be drawn).  For regular cases,
      // draw a line from the inner point to the outer point.
      if (slope == 0) {
        startX = outerRadius;
        endX = outerRadius - strokeWidth;
        startY = 0;
        endY = 0;
      } else if (slope == 90) {
        startX = 0;
        endX = 0;
        startY = outerRadius;
        endY = outerRadius - strokeWidth;
      } else if (slope == 180) {
        startX = -outerRadius;
        endX = -(outerRadius - strokeWidth);
        startY = 0;
        endY = 0;
      } else if (slope == 270) {
        startX = 0;
        endX = 0;
        startY = -outerRadius;
        endY = -(outerRadius - strokeWidth);
      } else {
        // Canvas y grows downward, so increasing angles run clockwise, matching addArc.
        float slopeRadians = (float)(slope * Math.PI / 180.0);
        // Draw outer radius to (outerRadius - strokeWidth).
        startX = (float)Math.cos(slopeRadians) * outerRadius;
        endX = (float)Math.cos(slopeRadians) * (outerRadius - strokeWidth);
        startY = (float)Math.sin(slopeRadians) * outerRadius;
        endY = (float)Math.sin(slopeRadians) * (outerRadius - strokeWidth);
      }

      boolean isOverflowAllowed = config.isSeparatorOverflowAllowed();

      // If we are overflowing, use a square cap to cover the slivers of pie under the separator.
      if (isOverflowAllowed) {
        paint.setStrokeCap(Cap.SQUARE);
      }
      canvas.drawLine(arcBoundingBox.centerX() + startX, arcBoundingBox.centerY() + startY,
          arcBoundingBox.centerX() + endX, arcBoundingBox.centerY() + endY, paint);
      if (isOverflowAllowed) {
        paint.setStrokeCap(Cap.BUTT);
      }
    }

    // Draw labels on top of all the slices.
    if (isAnimationComplete) {
      pieCenter.set(drawCenterX, drawCenterY);
      drawBoundary.set(getPaddingLeft(), getPaddingTop(),
          getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());

      // Pass the pie center and inner/outer radius values, and let the label draw strategy
      // draw to the configured padding (if present).
      labelDrawStrategy.drawLabels(canvas, labels, pieCenter, outerRadius,
          getInnerRadius(), drawBoundary);
    }
  }

  @Override
  public void setAnimationPercent(float animationPercent) {
    if (exitingStartAngle != null) {
      exitingStartAngle.setAnimationPercent(animationPercent);
      exitingSweepAngle.setAnimationPercent(animationPercent);

      // Exiting state is dropped once finished. With the color map null, the next layout starts a
      // fresh map instead of adding to this one.
      if (animationPercent >= 1f) {
        // The animation is completely done, clear the map and start angle keys set and we don't
        // need to draw them anymore.
        exitingStartAngle = null;
        exitingSweepAngle = null;
        exitingDomainToColor = null;
      }
    }

    if (startAngle != null) {
        startAngle.setAnimationPercent(animationPercent);
        sweepAngle.setAnimationPercent(animationPercent);
    }

    // Keep track of animation state to know whether or not to draw labels.
    isAnimationComplete = animationPercent >= 1.0f;

    invalidate();
  }

  @Override
  public List<DatumDetails<T, D>> getDatumDetails(int screenX, int screenY, boolean nearest) {
    if (startAngle == null) {
      // If we don't have any data then don't do any calculations
      return Collections.emptyList();
    }

    List<DatumDetails<T, D>> datumList = Lists.newArrayList();

    // getConfig may clone an inherited config as a side effect.
    if (getConfig().isSelectionByLabelEnabled()) {
      int index = labelDrawStrategy.getDatumIndex(screenX, screenY);
      if (index > -1) {
        datumList.add(getDatumAtIndex(index));
      }

      return datumList;
    }

    double radius = Math.sqrt(Math.pow(arcBoundingBox.centerX() - screenX, 2) +
        Math.pow(arcBoundingBox.centerY() - screenY, 2));

    // Determine in we should check for matches using a small buffer to include points on the
    // perimeter.
    if (!nearest && ((radius > getOuterRadius() + EVENT_DETECTION_WIGGLE_ROOM)
        || (radius < getInnerRadius() - EVENT_DETECTION_WIGGLE_ROOM))) {
      return datumList;
    }

    // Get the angle from center to this point.
    double touchedAngle = 0;
    // A touch exactly at the center would divide by zero; it is treated as angle 0.
    if (radius != 0) {
      touchedAngle = Math.acos((screenX - arcBoundingBox.centerX()) / radius) * 180 / Math.PI;
    }

    // Adjust the angle if its the top half as cos is the same for all angles in the top or
    // bottom, and the direction changes.
    if (screenY < arcBoundingBox.centerY()) {
      touchedAngle = 360 - touchedAngle;
    }

    // Try to find the index that was touched.
    for (int i = 0; i < startAngle.getSize(); i++) {
      // Targets (final angles) are tested, not draw values, so hits during an animation resolve
      // against the final layout. The first matching slice wins when boundaries touch.
      if (isAngleWithinRange(touchedAngle, startAngle.getTarget(i), sweepAngle.getTarget(i))) {
        datumList.add(getDatumAtIndex(i));
        break;
      }
    }

    return datumList;
  }

  private DatumDetails<T, D> getDatumAtIndex(int sliceIndex) {
    Series<T, D> series = pieSeriesHolder.getSeries();
    // Data sharing a domain are one slice, which reports the first datum of its domain.
    int datumIndex = 0;
    while (!startAngle.getDomainValue(sliceIndex).equals(pieSeriesHolder.getDomainAccessor()
        .get(series.getData().get(datumIndex), datumIndex, series))) {
      datumIndex++;
    }
    DatumDetails<T, D> details = new DatumDetails<>();
    details.series = series;
    details.datum = series.getData().get(datumIndex);
    details.domain = pieSeriesHolder.getDomainAccessor().get(details.datum, datumIndex, series);
    details.measure =
        (Number) pieSeriesHolder.getMeasureAccessor().get(details.datum, datumIndex, series);
    details.datumIndex = datumIndex;
    return details;
  }

  /**
   * Determines if the given target falls in the range specified by start and sweep where all
   * values are in degrees around a circle.
   */
  static boolean isAngleWithinRange(double target, double start, double sweep) {
    // Reset the start angle between 0 and 360 for all values. Adjust the target proportionately.
    start = (start % 360 + 360) % 360;
    target = target % 360;
    if (sweep >= 360) {
      return true;
    }
    // With the end wrapped past 360, the range spans the 0 boundary. For example, start 300 and
    // sweep 120 give end 60, so the target matches if it is at least 300 or at most 60. Both ends
    // are inclusive.
    double end = (start + sweep) % 360;

    // Compare the test point to start and end.
    // If the end angle is less than the start angle its because we overlapped 360.
    // If its entirely possible that every value is inside the range.
    if (end < start) {
      return target >= start || target <= end;
    } else {
      return target >= start && target <= end;
    }
  }

  public int getOuterRadius() {
    int drawWidth = getWidth() - getPaddingLeft() - getPaddingRight() - labelMargins.getLeft()
        - labelMargins.getRight();
    int drawHeight = getHeight() - getPaddingTop() - getPaddingBottom() - labelMargins.getTop()
        - labelMargins.getBottom();
    int outerRadius;
    // A positive configured radius is used as is, ignoring the draw area.
    if (config.getOuterRadius() > 0) {
      outerRadius = config.getOuterRadius();
    } else {
      // Fit the pie to the smaller side of the draw area.
      outerRadius = (int)Math.ceil(Math.min(drawWidth, drawHeight) / 2d);
    }
    return outerRadius;
  }

  public int getInnerRadius() {
    PieRendererLayerConfig config = getConfig();
    float pieStrokeWidth = config.getStrokeWidth();

    // Due to rounding of the outer radius, this may not represent the exact pixel boundary tested.
    if (pieStrokeWidth < 0) {
      // Solid pie chart.
      return 0;
    } else if (pieStrokeWidth < 1d) {
      // Strokes set by percentage.
      return (int)Math.ceil(getOuterRadius() * (1f - pieStrokeWidth));
    } else {
      // Strokes set by pixel value.  Inner radius cannot be less than 0.
      return (int)Math.max(0d, Math.ceil(getOuterRadius() - pieStrokeWidth));
    }
  }

  /**
   * Reserves no margins, draws nothing and reports no label hit (-1).
   */
  private static class NoLabelStrategy implements PieLabelDrawStrategy {
    @Override
    public void updateLabelMargins(LabelMargins labelMargins, List<PieLabel> labels,
        Dimensions drawAreaDimensions) {
      labelMargins.set(0, 0, 0, 0);
    }

    @Override
    public void drawLabels(Canvas canvas, List<PieLabel> labels, Point pieCenter,
        int drawAreaRadius, int innerRadius, Rect drawAreaBounds) { }

    @Override
    public int getDatumIndex(int x, int y) {
      return -1;
    }
  }
}
