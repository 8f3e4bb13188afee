package com.google.android.libraries.aplos.chart.util;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Singleton utility class to draw bars as rectangles or rounded rectangles.
 */
public class BarDrawerUtils {

  /**
   * The class keeps no fields, so this one shared instance serves every caller.
   */
  private static final BarDrawerUtils INSTANCE = new BarDrawerUtils();
  
  public static BarDrawerUtils getInstance() {
    return INSTANCE;
  }
  
  /**
   * Appends a vertical bar to path. {@code measureStart} gives the starting point of the bar in
   * the measure axis and {@code measureEnd} is the ending point. Makes a single move to
   * {@code domainStart} in the domain axis.
   */
  public void drawVerticalBar(Path path, float domainStart, float measureStart, float measureEnd, 
      float barSize) {
    // Traces the corners in order: start edge, far measure edge, across by barSize, back, and
    // home. Example: domainStart 10, barSize 5, measure 100 to 40 gives (10,100), (10,40),
    // (15,40), (15,100), (10,100).
    path.moveTo(domainStart, measureStart);
    path.lineTo(domainStart, measureEnd);
    path.lineTo(domainStart + barSize, measureEnd);
    path.lineTo(domainStart + barSize, measureStart);
    path.lineTo(domainStart, measureStart);
  }
  
  /**
   * Appends a horizontal bar to path. {@code measureStart} gives the starting point of the bar in 
   * the measure axis and {@code measureEnd} is the ending point. Makes a single move to 
   * {@code domainStart} in the domain axis.
   */
  public void drawHorizontalBar(Path path, float domainStart, float measureStart, float measureEnd, 
      float barSize) {
    // Same trace as drawVerticalBar with the axes swapped: measure runs along x and the domain
    // along y.
    path.moveTo(measureStart, domainStart);
    path.lineTo(measureEnd, domainStart);
    path.lineTo(measureEnd, domainStart + barSize);
    path.lineTo(measureStart, domainStart + barSize);
    path.lineTo(measureStart, domainStart);
  }
  
  /**
   * Appends a rounded vertical bar to path with corners of the specified radii. Makes a single
   * move to the bottom-left corner of the bar.
   * 
   * @param reusableBarCorner intermediary to reduce garbage collection
   * @param measureStartRadius radius of the corners of the first bar segment to be drawn, which
   *     will be the bottom segment for positive bars and the top segment for negative bars
   * @param measureEndRadius radius of the corners of the last bar segment to be drawn, which will
   *     be the top segment for positive bars and the bottom segment for negative bars
   */
  public void drawVerticalRoundedBar(Path path, float domainStart, float measureStart, 
      float measureEnd, float barSize, RectF reusableBarCorner, float measureStartRadius, 
      float measureEndRadius) {
    // Screen y grows downward, so a measureEnd at or above measureStart is a bar rising from
    // measureStart. Equal values count as rising.
    boolean bottomToTop = measureEnd <= measureStart;
    
    final float bottomEdge;
    final float bottomRadius;
    final float topEdge;
    final float topRadius;
    
    if (bottomToTop) {
      bottomEdge = measureStart;
      // Negative radii clamp to 0, which makes the edge helpers take their straight-corner branch.
      bottomRadius = Math.max(0, measureStartRadius);
      topEdge = measureEnd;
      topRadius = Math.max(0, measureEndRadius);
    } else {
      bottomEdge = measureEnd;
      bottomRadius = Math.max(0, measureEndRadius);
      topEdge = measureStart;
      topRadius = Math.max(0, measureStartRadius);
    }
    
    path.moveTo(domainStart, bottomEdge);
    // The left side stops topRadius short of the top edge, where the top corner arc begins.
    path.lineTo(domainStart, topEdge + topRadius);

    // The y passed in is the line through the corner arc centres, not the top edge itself. With
    // moveToStart false, the arcs continue the current contour.
    drawTopBarEdge(path, reusableBarCorner, domainStart,
        domainStart + barSize, topEdge + topRadius, topRadius, false);

    // The right side runs down to bottomRadius above the bottom edge, where the bottom arcs are
    // centred. Neither radius is capped against barSize or the bar's length.
    path.lineTo(domainStart + barSize, bottomEdge - bottomRadius);
    drawBottomBarEdge(path, reusableBarCorner, domainStart,
        domainStart + barSize, bottomEdge - bottomRadius, bottomRadius, false);
    
  }
  
  /**
   * Appends a rounded horizontal bar to path with corners of the specified radii. Makes a single 
   * move to the top-left corner of the bar.
   * 
   * @param reusableBarCorner intermediary to reduce garbage collection
   * @param measureStartRadius radius of the corners of the first bar segment to be drawn, which
   *     will be the left segment for positive bars and the right segment for negative bars
   * @param measureEndRadius radius of the corners of the last bar segment to be drawn, which will
   *     be the right segment for positive bars and the left segment for negative bars
   */
  public void drawHorizontalRoundedBar(Path path, float domainStart, float measureStart, 
      float measureEnd, float barSize, RectF reusableBarCorner, float measureStartRadius, 
      float measureEndRadius) {
    // A measureEnd at or right of measureStart is a bar growing rightward from measureStart. Equal
    // values count as positive.
    boolean positiveBar = measureEnd >= measureStart;
    
    final float leftEdge;
    final float leftRadius;
    final float rightEdge;
    final float rightRadius;
    
    if (positiveBar) {
      leftEdge = measureStart;
      leftRadius = Math.max(0, measureStartRadius);
      rightEdge = measureEnd;
      rightRadius = Math.max(0, measureEndRadius);
    } else {
      leftEdge = measureEnd;
      leftRadius = Math.max(0, measureEndRadius);
      rightEdge = measureStart;
      rightRadius = Math.max(0, measureStartRadius);
    }
    
    path.moveTo(leftEdge, domainStart);
    path.lineTo(rightEdge - rightRadius, domainStart);
    
    // Argument order here is (startY, endY, startX). The domain span is vertical, and rightEdge -
    // rightRadius is the x of the arc centres.
    drawRightBarEdge(path, reusableBarCorner, domainStart,
        domainStart + barSize, rightEdge - rightRadius, rightRadius, false);
    
    // The bottom side returns leftward to leftRadius inside the left edge, where the left arcs are
    // centred.
    path.lineTo(leftEdge + leftRadius, domainStart + barSize);
    drawLeftBarEdge(path, reusableBarCorner, domainStart,
        domainStart + barSize, leftEdge + leftRadius, leftRadius, false);
  }

  /**
   * Appends a horizontal bar edge to path with an optional corner radius.
   * 
   * @param path Path to append the edge to.
   * @param reusableBarCorner reusable structure to reduce object creation.
   * @param startX X-coordinate of the left side of the bar.
   * @param endX X-coordinate of the right side of the bar.
   * @param startY Y-coordinate of the top of the bar.
   * @param radius Radius of rounded corner to draw. If 0, straight corners are drawn.
   * @param moveToStart If true, make a single move to the starting point.
   */
  public void drawTopBarEdge(Path path, RectF reusableBarCorner, 
      float startX, float endX, float startY, float radius, boolean moveToStart) {
    if (moveToStart) {
      path.moveTo(startX, startY);
    }
    
    // Only an exact 0 takes the straight branch.
    if (radius != 0) {
      float cornerEdge = 2f * radius;
      reusableBarCorner.set(startX, startY - radius, startX + cornerEdge, startY + radius);
      // The arc sweeps 180 to 270 degrees, from the oval's left point (startX, startY) to its top
      // (startX + radius, startY - radius). Example: startX 0, endX 20, startY 14, radius 4 arcs
      // from (0,14) to (4,10), lines to (16,10), then arcs to (20,14).
      path.arcTo(reusableBarCorner, 180f, 90f);
      
      path.lineTo(endX - radius, startY - radius);
      reusableBarCorner.set(endX - cornerEdge, startY - radius, endX, startY + radius);
      path.arcTo(reusableBarCorner, 270f, 90f);
    } else {
      // With no radius, startY is the edge itself.
      path.lineTo(endX, startY);
    }
  }

  /**
   * Appends a horizontal bar edge to path with an optional corner radius.
   * 
   * @param path Path to append the edge to.
   * @param reusableBarCorner reusable structure to reduce object creation.
   * @param startX X-coordinate of the left side of the bar.
   * @param endX X-coordinate of the right side of the bar.
   * @param startY Y-coordinate of the bottom of the bar.
   * @param radius Radius of rounded corner to draw. If 0, straight corners are drawn.
   * @param moveToStart If true, make a single move to the starting point.
   */
  public void drawBottomBarEdge(Path path, RectF reusableBarCorner, 
      float startX, float endX, float startY, float radius, boolean moveToStart) {
    if (moveToStart) {
      // This edge runs right to left, so its start is at endX.
      path.moveTo(endX, startY);
    }
    
    if (radius != 0) {
      float cornerEdge = 2f * radius;
      reusableBarCorner.set(endX - cornerEdge, startY - radius, endX, startY + radius);
      // The arc sweeps 0 to 90 degrees, from the right point (endX, startY) down to the bottom
      // (endX - radius, startY + radius).
      path.arcTo(reusableBarCorner, 0f, 90f);
      
      path.lineTo(startX + radius, startY + radius);
      reusableBarCorner.set(startX, startY - radius, startX + cornerEdge, startY + radius);
      path.arcTo(reusableBarCorner, 90f, 90f);
    } else {
      path.lineTo(startX, startY);
    }
  }

  /**
   * Appends a vertical bar edge to path with an optional corner radius.
   * 
   * @param path Path to append the edge to.
   * @param reusableBarCorner reusable structure to reduce object creation.
   * @param startY Y-coordinate of the top of the bar.
   * @param endY Y-coordinate of the bottom of the bar.
   * @param startX X-coordinate of the right side of the bar.
   * @param radius Radius of rounded corner to draw. If 0, straight corners are drawn.
   * @param moveToStart If true, make a single move to the starting point.
   */
  public void drawRightBarEdge(Path path, RectF reusableBarCorner, 
      float startY, float endY, float startX, float radius, boolean moveToStart) {
    if (moveToStart) {
      // The arc centres lie on x = startX. With radius 0 the edge is drawn at startX itself.
      path.moveTo(startX, startY);
    }
    
    if (radius != 0) {
      float cornerEdge = 2f * radius;
      reusableBarCorner.set(startX - radius, startY, startX + radius, startY + cornerEdge);
      // The arc sweeps 270 to 360 degrees, from the top (startX, startY) to the right point
      // (startX + radius, startY + radius).
      path.arcTo(reusableBarCorner, 270f, 90f);
      
      path.lineTo(startX + radius, endY - radius);
      reusableBarCorner.set(startX - radius, endY - cornerEdge, startX + radius, endY);
      path.arcTo(reusableBarCorner, 0f, 90f);
    } else {
      path.lineTo(startX, endY);
    }
  }

  /**
   * Appends a vertical bar edge to path with an optional corner radius.
   * 
   * @param path Path to append the edge to.
   * @param reusableBarCorner reusable structure to reduce object creation.
   * @param startY Y-coordinate of the top of the bar.
   * @param endY Y-coordinate of the bottom of the bar.
   * @param startX X-coordinate of the left side of the bar.
   * @param radius Radius of rounded corner to draw. If 0, straight corners are drawn.
   * @param moveToStart If true, make a single move to the starting point.
   */
  public void drawLeftBarEdge(Path path, RectF reusableBarCorner, 
      float startY, float endY, float startX, float radius, boolean moveToStart) {
    if (moveToStart) {
      // This edge runs bottom to top, so its start is at endY.
      path.moveTo(startX, endY);
    }
    
    if (radius != 0) {
      float cornerEdge = 2f * radius;
      reusableBarCorner.set(startX - radius, endY - cornerEdge, startX + radius, endY);
      // The arc sweeps 90 to 180 degrees, from the bottom (startX, endY) to the left point (startX
      // - radius, endY - radius).
      path.arcTo(reusableBarCorner, 90f, 90f);
      
      path.lineTo(startX - radius, startY + radius);
      reusableBarCorner.set(startX - radius, startY, startX + radius, startY + cornerEdge);
      path.arcTo(reusableBarCorner, 180f, 90f);
    } else {
      path.lineTo(startX, startY);
    }
  }
}
