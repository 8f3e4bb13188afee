package com.google.android.libraries.aplos.chart.line;

import android.graphics.Path;
import android.graphics.PathEffect;
import android.view.View;

import com.google.android.libraries.aplos.chart.common.BaseAnimatedCartesianSeriesRenderer;
import com.google.android.libraries.aplos.chart.common.animation.LineSeriesAnimationStrategy;
import com.google.android.libraries.aplos.chart.common.animation.LineSeriesAnimationStrategyImpl;
import com.google.android.libraries.aplos.chart.common.animation.LineSeriesNoAnimationImpl;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.chart.line.interpolator.Interpolator;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.Series;

/**
 * A single data series within the LineRenderer.
 *
 * @param <T> backing model type
 * @param <D> domain value type
 */
class LineSeries<T, D>
    extends BaseAnimatedCartesianSeriesRenderer<T, D, LineSeriesAnimationStrategy<T, D>> {

  /** Strategy for animations. */
  private LineSeriesAnimationStrategy<T, D> animationStrategy;

  /** Non-animating strategy. */
  private final LineSeriesAnimationStrategy<T, D> nonAnimationStrategy;

  /** Color to use to draw solid fill region from line path to the chart bottom. */
  private int areaColor;

  /** Whether or not to fill the measure axis side solid region. */
  private boolean fillDrawArea;

  /** Whether or not an area path is built for this series. */
  private boolean includeArea;

  private boolean includeLine;

  /** Whether this line should fill all the way from the line to the bottom of the chart */
  private boolean drawAreaToChartBottom;

  private boolean includeStackSeparator;

  /** Interpolator to draw the intermediate paths along data points. */
  private Interpolator lineInterpolator;

  /** The line stroke width to be used to render the line paths. */
  private int lineWidth;

  private int stackSeparatorWidth;

  /** PathEffect to be associated with the line. */
  private PathEffect pathEffect;

  /** Path used to draw the series data */
  private final Path linePath = new Path();
  private final Path pointPath = new Path();
  private final Path areaPath = new Path();
  private final Path stackLinePath = new Path();

  /** Type of point for line charts. */
  private LineRendererLayerConfig.PointType pointType;

  /** Color of the line points. */
  private int pointColor;

  /** Radius of the line points in pixels. */
  private int pointRadius;

  /**
   * Creates a new LineSeries.
   */
  public LineSeries() {
    super(new LineSeriesAnimationStrategyImpl<T, D>());
    // Keep the animating strategy handed to super, so a later update with animate true can switch
    // back to it.
    animationStrategy = getSeriesAnimationStrategy();
    nonAnimationStrategy = new LineSeriesNoAnimationImpl<T, D>();
  }

  @SuppressWarnings("unchecked")
  @Override
  public synchronized void update(Scale<D> domainScale, Scale<Double> measureScale,
      Series<T, D> series, Accessor<T, D> domainAccessor, boolean animate) {
    // Swapping strategies carries the current dimension states across, so the incoming strategy
    // continues from the positions already laid out rather than from empty state.
    LineSeriesAnimationStrategy<T, D> arc =
        getSeriesAnimationStrategy();
    LineSeriesAnimationStrategy<T, D> newArc =
        animate ? animationStrategy : nonAnimationStrategy;
    if (newArc != arc) {
      newArc.updateDimensionStates(arc.getDimensionStates());
      setSeriesAnimationStrategy(newArc);
      arc = newArc;
    }
    if (domainScale != null) {
      // The range band is cut to whole pixels before it reaches the strategy.
      arc.updateRangeBand((int) domainScale.getRangeBand());
    }
    super.update(domainScale, measureScale, series, domainAccessor, animate);
  }

  /**
   * Update series renderer state.
   *
   * @param lineColor color of line string
   * @param pointColor color of data points
   * @param areaColor area fill color to bottom of chart, may be 0 to draw nothing
   * @param fillDrawArea whether or not draw area for missing data is filled in with color
   * @param lineInterpolator interpolator to use when rendering the line
   * @param includeLine whether or not this series has a line
   * @param lineWidth width of line segments
   * @param pathEffect optional path effect for line series segments
   * @param pointType type of point used in line charts
   * @param pointRadius radius of points in pixels for line charts
   * @param includeArea whether or not this series has an area
   * @param drawAreaToChartBottom whether or not this area should be filled down to the bottom of
   *   the chart
   */
  public void update(int lineColor, int pointColor, int areaColor, boolean fillDrawArea,
      Interpolator lineInterpolator, boolean includeLine, int lineWidth, PathEffect pathEffect,
      LineRendererLayerConfig.PointType pointType, int pointRadius, boolean includeArea,
      boolean drawAreaToChartBottom) {
    setSeriesColor(lineColor);
    this.pointColor = pointColor;
    this.areaColor = areaColor;
    this.fillDrawArea = fillDrawArea;
    this.lineInterpolator = lineInterpolator;
    this.includeLine = includeLine;
    this.lineWidth = lineWidth;
    this.pathEffect = pathEffect;
    this.pointType = pointType;
    this.pointRadius = pointRadius;
    this.includeArea = includeArea;
    this.drawAreaToChartBottom = drawAreaToChartBottom;
  }

  public void enableStackSeparator(int stackSeparatorWidth) {
    this.includeStackSeparator = true;
    this.stackSeparatorWidth = stackSeparatorWidth;
  }

  public void disableStackSeparator() {
    this.includeStackSeparator = false;
  }

  public Path getLinePath() {
    return linePath;
  }

  public Path getPointPath() {
    return pointPath;
  }

  public Path getAreaPath() {
    return areaPath;
  }

  public Path getStackLinePath() {
    return stackLinePath;
  }

  public int getLineWidth() {
    return lineWidth;
  }

  public PathEffect getPathEffect() {
    return pathEffect;
  }

  public int getPointColor() {
    return pointColor;
  }

  public int getAreaColor() {
    return areaColor;
  }

  public int getPointRadius() {
    return pointRadius;
  }

  public int getStackSeparatorWidth() { return stackSeparatorWidth; }

  public boolean getIncludeStackSeparator() { return includeStackSeparator; }

  /**
   * Rebuilds all four paths only when marked dirty. Each path is rewound first, so a disabled
   * feature or an empty series leaves that path empty.
   */
  public synchronized void updatePaths(View rendererLayer) {
    if (isPathDirty()) {

      // cache the dimensions we'll layout in.
      int drawAreaMinX = rendererLayer.getPaddingLeft();
      int drawAreaMaxX = rendererLayer.getWidth() - rendererLayer.getPaddingRight();
      int drawAreaMinY = rendererLayer.getPaddingTop();
      int drawAreaMaxY = rendererLayer.getHeight() - rendererLayer.getPaddingBottom();

      linePath.rewind();
      LineSeriesAnimationStrategy<T, D> lineInfo =
          getSeriesAnimationStrategy();

      int dataLength = lineInfo.getDataLength();

      if (includeLine && dataLength > 0) {
        drawSeries(false, linePath, lineInfo, drawAreaMinX, drawAreaMaxX, drawAreaMinY, drawAreaMaxY, 0);
      }

      stackLinePath.rewind();
      if (includeStackSeparator && dataLength > 0) {
        // The separator is the line shifted by half its width. Java int division truncates toward
        // zero, so a width of 3 gives -1 and a width of 1 gives 0.
        drawSeries(false, stackLinePath, lineInfo, drawAreaMinX, drawAreaMaxX, drawAreaMinY, drawAreaMaxY, -stackSeparatorWidth / 2);
      }

      pointPath.rewind();

      if (pointType != LineRendererLayerConfig.PointType.NONE) {
        for (int i = 0; i < dataLength; i++) {
          // Points are snapped to whole pixels, and any point outside the padded draw area is
          // skipped.
          float x = Math.round(lineInfo.getDomainPxAt(i));
          Double measure = lineInfo.getMeasureValueAt(i);
          if (measure != null
              && (pointType != LineRendererLayerConfig.PointType.NONZERO_POINTS || measure != 0.0)) {
            float y = Math.round(lineInfo.getMeasurePxAt(i));
            if (x >= drawAreaMinX && x <= drawAreaMaxX &&
                y >= drawAreaMinY && y <= drawAreaMaxY) {
              pointPath.addCircle(x, y, pointRadius, Path.Direction.CW);
            }
          }
        }
      }

      areaPath.rewind();

      // No area to fill for empty series.
      if (includeArea &&	dataLength > 0) {
        drawSeries(true, areaPath, lineInfo, drawAreaMinX, drawAreaMaxX, drawAreaMinY, drawAreaMaxY, 0);
        // Closing joins the end of the reverse baseline pass back to the start of the forward
        // pass.
        areaPath.close();
      }

      // Cleared only after all four paths are rebuilt.
      markPathClean();
    }
  }

  /**
   * Splits the visible range at null or NaN values and draws each unbroken run as its own segment.
   */
  private void drawSeries(boolean area, Path linePath, LineSeriesAnimationStrategy<T, D> lineInfo,
      int drawAreaMinX, int drawAreaMaxX, int drawAreaMinY, int drawAreaMaxY, float yAdjust) {
    int dataLength = lineInfo.getDataLength();
    boolean fillStart = fillDrawArea;
    boolean fillEnd = fillDrawArea;

    int startIndex = getFirstVisibleIndex(drawAreaMinX, lineInfo);

    // Include one point outside of the draw area on the start side.
    if (startIndex > 0) {
      if (lineInfo.getMeasureValueAt(startIndex - 1) != null) {
        startIndex  = startIndex - 1;
      } else {
        fillStart = false;
      }
    }

    // -1 means no non-null point at or right of the left edge.
    if (startIndex < 0) {
      // No visible non-null values, so don't draw anything.
      return;
    }

    int endIndex = getLastVisibleIndex(drawAreaMaxX, lineInfo, startIndex);

    // Include one point outside of the draw area on the end side.
    if (endIndex < (dataLength - 1)) {
      if (lineInfo.getMeasureValueAt(endIndex + 1) != null) {
        endIndex = endIndex + 1;
      } else {
        fillEnd = false;
      }
    }

    int segmentStartIndex = startIndex;
    // Starting as true makes the first index open a segment.
    boolean prevWasDiscontinuity = true;

    // For each point, check for null values and ignore over this region.
    for (int i = startIndex; i <= endIndex; i++) {

      if (prevWasDiscontinuity) {
        segmentStartIndex = i;
      }

      // Check for discontinuity.
      Double measureValue = lineInfo.getMeasureValueAt(i);
      // NaN splits segments just like null.
      boolean isDiscontinuity = measureValue == null || measureValue.isNaN();

      // If this is a continuity interruption, end the previous series.
      // Or, this point is not missing, but it is the last point.
      // Then, draw the previously seen contiguous segment, from segmentStartIndex to
      // i - 1 or i respectively.
      if ((isDiscontinuity && !prevWasDiscontinuity)
          || (!isDiscontinuity && (i == endIndex))) {
        int segmentEndIndex = isDiscontinuity ? i - 1 : i;

        // Only the first segment may extend to the left edge. Only a segment closed at endIndex
        // may extend to the right edge.
        boolean segmentFillStart = fillStart && (segmentStartIndex == startIndex);
        boolean segmentFillEnd = fillEnd && !isDiscontinuity;
        drawSeriesSegment(area, linePath, lineInfo, segmentStartIndex, segmentEndIndex,
            drawAreaMinX, drawAreaMaxX, drawAreaMinY, drawAreaMaxY, yAdjust, segmentFillStart, segmentFillEnd);
      }
      prevWasDiscontinuity = isDiscontinuity;
    }
  }

  /**
   * Traces the top edge forward from startIndex to endIndex. For an area it then traces the
   * baseline back, so the two passes enclose a region.
   */
  private void drawSeriesSegment(boolean isAreaPath, Path linePath,
      LineSeriesAnimationStrategy<T, D> lineInfo, int startIndex, int endIndex,
      int drawAreaMinX, int drawAreaMaxX, int drawAreaMinY, int drawAreaMaxY, float yAdjust,
      boolean fillStart, boolean fillEnd) {

    float rangeBand = lineInfo.getRangeBand();

    boolean includeMove = true;

    boolean hasPrevious = false;

    float prevDataX = 0f;
    float prevDataY = 0f;
    float dataX = Math.round(lineInfo.getDomainPxAt(startIndex));
    float dataY = Math.round(lineInfo.getMeasurePxAt(startIndex) + yAdjust);

    float nextX = 0f;
    float nextY = 0f;

    // A fake previous point at the left edge, at the same y, gives a flat lead-in.
    if (fillStart) {
      // Add a flat line from the start edge to the first point.
      hasPrevious = true;
      prevDataX = drawAreaMinX;
      prevDataY = dataY;
    }
    // Step through each tuple defining the domain and measure displacements in a step away from
    // the start edge.
    for (int i = startIndex; i <= endIndex; i++) {
      // Without a next point, nextX and nextY keep stale values; hasNext false tells the
      // interpolator to ignore them.
      boolean hasNext = i + 1 <= endIndex;
      if (hasNext) {
        nextX = Math.round(lineInfo.getDomainPxAt(i + 1));
        nextY = Math.round(lineInfo.getMeasurePxAt(i + 1) + yAdjust);
      }
      boolean drewSomething = lineInterpolator
          .drawPathForward(linePath, isAreaPath, hasPrevious, prevDataX, prevDataY,
          dataX, dataY, hasNext, nextX, nextY, rangeBand, includeMove,
          drawAreaMinX, drawAreaMaxX, drawAreaMinY, drawAreaMaxY);
      // Stays true until the interpolator first reports drawing, so the first drawn piece starts
      // with a move and later pieces join on.
      includeMove &= !drewSomething;
      prevDataX = dataX;
      prevDataY = dataY;
      hasPrevious = true;
      dataX = nextX;
      dataY = nextY;
    }

    if (fillEnd) {
      // Add a flat line from the last point to the end edge.
      if (prevDataX < drawAreaMaxX) {
        lineInterpolator
            .drawPathForward(linePath, isAreaPath, hasPrevious, prevDataX, prevDataY,
            drawAreaMaxX, prevDataY, false, nextX, nextY, rangeBand, includeMove,
            drawAreaMinX, drawAreaMaxX, drawAreaMinY, drawAreaMaxY);
        prevDataX = drawAreaMaxX;
      }
    }

    if (isAreaPath) {

      boolean includeDropDraw = true;

      hasPrevious = false;

      // The baseline is the chart bottom, or else each point's measure offset.
      float prevReverseDataY = drawAreaToChartBottom
          ? drawAreaMaxY : Math.round(lineInfo.getMeasureOffsetPxAt(endIndex));
      float reverseDataX = Math.round(lineInfo.getDomainPxAt(endIndex));
      float reverseDataY = drawAreaToChartBottom
          ? drawAreaMaxY : Math.round(lineInfo.getMeasureOffsetPxAt(endIndex));

      // Start the baseline at the right edge only if the top edge reached it.
      if (fillEnd) {
        if (prevDataX <= drawAreaMaxX) {
          hasPrevious = true;
          prevDataX = drawAreaMaxX;
          prevReverseDataY = reverseDataY;
        }
      }

      // Walks back from endIndex, so the baseline runs right to left toward the path start.
      for (int i = endIndex; i >= startIndex; i--) {
        boolean hasNext = i - 1 >= startIndex;
        if (hasNext) {
          nextX = Math.round(lineInfo.getDomainPxAt(i - 1));
          nextY = drawAreaToChartBottom
              ? drawAreaMaxY : Math.round(lineInfo.getMeasureOffsetPxAt(i - 1));
        }
        boolean drewSomething = lineInterpolator.drawPathReverse(linePath, hasPrevious,
            prevDataX, prevReverseDataY, reverseDataX, reverseDataY, hasNext, nextX,
            nextY, rangeBand, includeDropDraw, drawAreaMinX, drawAreaMaxX, drawAreaMinY,
            drawAreaMaxY);
        // Same rule as includeMove, for the drop from the top edge down to the baseline.
        includeDropDraw &= !drewSomething;
        prevDataX = reverseDataX;
        prevReverseDataY = reverseDataY;
        hasPrevious = true;
        reverseDataX = nextX;
        reverseDataY = nextY;
      }

      if (fillStart) {
        // Add a flat line from the end to the start of the series.
        if (prevDataX > drawAreaMinX) {
          lineInterpolator.drawPathReverse(linePath, hasPrevious,
              prevDataX, prevReverseDataY, drawAreaMinX, prevReverseDataY, false, nextX, nextY,
              rangeBand, includeDropDraw, drawAreaMinX, drawAreaMaxX, drawAreaMinY, drawAreaMaxY);
        }
      }
    }
  }

  /**
   * Returns the first non-null index whose rounded x is at or right of minX, or -1 if none.
   */
  private int getFirstVisibleIndex(int drawAreaMinX, LineSeriesAnimationStrategy<T, D> lineInfo) {
    int dataLength = lineInfo.getDataLength();
    for (int i = 0; i < dataLength; i++) {
      float next = Math.round(lineInfo.getDomainPxAt(i));
      boolean isNull = lineInfo.getMeasureValueAt(i) == null;
      if (next >= drawAreaMinX && !isNull) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns the last non-null index whose rounded x is at or left of maxX, never below startIndex.
   * If none qualifies it falls back to startIndex.
   */
  private int getLastVisibleIndex(int drawAreaMaxX, LineSeriesAnimationStrategy<T, D> lineInfo,
      int startIndex) {
    int dataLength = lineInfo.getDataLength();
    for (int i = dataLength - 1; i >= startIndex; i--) {
      float next = Math.round(lineInfo.getDomainPxAt(i));
      boolean isNull = lineInfo.getMeasureValueAt(i) == null;
      if (next <= drawAreaMaxX && !isNull) {
        return i;
      }
    }
    return startIndex;
  }
}
