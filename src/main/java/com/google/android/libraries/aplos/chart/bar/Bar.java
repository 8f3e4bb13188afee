/*
 * Keeps one bar's geometry plus an ordered list of segments, and reuses segment objects across
 * redraws. reset() moves the active segments into a recycle queue and clears the bar's settings.
 * addSegment() then takes a segment from that queue when one is waiting, or allocates a new one.
 * Each addSegment() call widens the cached min/max offset and measure, which isPositive() and the
 * getters read without walking the list. Callers see the segments only through a read-only view.
 */
package com.google.android.libraries.aplos.chart.bar;

import com.google.android.libraries.aplos.chart.util.BarDrawer;
import com.google.android.libraries.aplos.guavalite.Lists;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

/**
 * Holds the positional and pixel data for a single bar, or a stack of
 * proportional bars.
 */
public final class Bar {
  /**
   * Holds the positional and pixel data for a segment of a bar, which itself
   * could be a stack of segments.
   */
  public static final class BarSegment {
    private float measurePx;
    private float offsetPx;
    private int color;
    private String fillStyle;

    /**
     * The constructor and the measure, offset and color setters are private, so only addSegment
     * can create or position a segment; fill style alone can be changed from outside.
     */
    private BarSegment() {}

    private BarSegment setMeasurePx(float measurePx) {
      this.measurePx = measurePx;
      return this;
    }
    public float getMeasurePx() {
      return measurePx;
    }
    private BarSegment setOffsetPx(float offsetPx) {
      this.offsetPx = offsetPx;
      return this;
    }
    public float getOffsetPx() {
      return offsetPx;
    }
    private BarSegment setColor(int color) {
      this.color = color;
      return this;
    }
    public int getColor() {
      return color;
    }
    public BarSegment setFillStyle(String fillStyle) {
      this.fillStyle = fillStyle;
      return this;
    }
    public String getFillStyle() {
      return fillStyle;
    }
  }

  /**
   * Order of insertion is kept; it is the order addSegment was called.
   */
  private List<BarSegment> segments;
  /**
   * Provides a client-friendly, unmodifiable view of {@link #segments}.
   */
  private List<BarSegment> unmodifiableSegments;

  /**
   * Allows for recycling of bar segments that are older than the current,
   * active list of bar segments.
   */
  private Queue<BarSegment> recycledSegments;

  private float domainPx;
  private float width;
  private float separatorWidth;
  private float cornerRadius;
  private boolean drawStackLine;

  /**
   * Cached measures and offsets for efficient iteration on the bar segments.
   */
  private float minMeasure;
  private float maxMeasure;
  private float minOffset;
  private float maxOffset;

  public Bar() {
    segments = Lists.newArrayList();
    unmodifiableSegments = Collections.unmodifiableList(segments);
    recycledSegments = new ArrayDeque<BarSegment>();

    // The infinite starting values make the first addSegment replace them outright; a bar with no
    // segments reports these infinities from the min/max getters.
    minMeasure = Float.POSITIVE_INFINITY;
    maxMeasure = Float.NEGATIVE_INFINITY;
    minOffset = Float.POSITIVE_INFINITY;
    maxOffset = Float.NEGATIVE_INFINITY;
  }

  public Bar setDomainPx(float domainPx) {
    this.domainPx = domainPx;
    return this;
  }
  public float getDomainPx() {
    return domainPx;
  }

  public Bar setWidth(float width) {
    this.width = width;
    return this;
  }
  public float getWidth() {
    return width;
  }

  public Bar setSeparatorWidth(float separatorWidth) {
    this.separatorWidth = separatorWidth;
    return this;
  }
  public float getSeparatorWidth() {
    return separatorWidth;
  }

  public Bar setCornerRadius(float cornerRadius) {
    this.cornerRadius = cornerRadius;
    return this;
  }
  public float getCornerRadius() {
    return cornerRadius;
  }

  public Bar setDrawStackLine(boolean drawStackLine) {
    this.drawStackLine = drawStackLine;
    return this;
  }
  public boolean isDrawStackLine() {
    return drawStackLine;
  }


  public float getMinMeasure() {
    return minMeasure;
  }

  public float getMaxMeasure() {
    return maxMeasure;
  }

  public float getMinOffset() {
    return minOffset;
  }

  public float getMaxOffset() {
    return maxOffset;
  }


  /**
   * Compares the largest offset against the largest measure, flipping the test by direction: a
   * vertical bar with maxOffset 100 and maxMeasure 40 returns true, while a horizontal one with
   * the same values returns false.
   */
  public boolean isPositive(BarDrawer.BarDirection barDirection) {
    return barDirection == BarDrawer.BarDirection.HORIZONTAL
        ? getMaxOffset() <= getMaxMeasure()
        : getMaxOffset() >= getMaxMeasure();
  }

  public Bar reset() {
    domainPx = 0;
    separatorWidth = 0;
    width = 0;
    cornerRadius = 0;
    drawStackLine = false;

    minMeasure = Float.POSITIVE_INFINITY;
    maxMeasure = Float.NEGATIVE_INFINITY;
    minOffset = Float.POSITIVE_INFINITY;
    maxOffset = Float.NEGATIVE_INFINITY;

    // Segments must be queued before clear(), or they would be dropped instead of reused; after
    // reset, a segment obtained earlier may be overwritten by a later addSegment.
    recycledSegments.addAll(segments);
    segments.clear();
    return this;
  }

  /**
   * Being a view over the live list, the returned list reflects later adds and resets.
   */
  public List<BarSegment> getSegments() {
    return unmodifiableSegments;
  }

  /**
   * Adds a bar or segment to this bar, reusing a recycled segment if one is
   * available.
   */
  public Bar addSegment(float measurePx, float offsetPx, int color, String fillStyle) {
    BarSegment segment;

    // An empty queue yields null from peek, which falls through to allocating a fresh segment.
    if (recycledSegments.peek() != null) {
      segment = recycledSegments.poll();
    } else {
      segment = new BarSegment();
    }

    segment
        .setMeasurePx(measurePx)
        .setOffsetPx(offsetPx)
        .setColor(color)
        .setFillStyle(fillStyle);
    segments.add(segment);

    // Updating the caches here keeps them matching every segment added since the last reset, since
    // segments cannot be removed individually.
    minOffset = Math.min(minOffset, segment.getOffsetPx());
    maxOffset = Math.max(maxOffset, segment.getOffsetPx());

    minMeasure = Math.min(minMeasure, segment.getMeasurePx());
    maxMeasure = Math.max(maxMeasure, segment.getMeasurePx());
    return this;
  }
}
