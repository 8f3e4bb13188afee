package com.google.android.libraries.aplos.chart.pie;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.libraries.aplos.chart.common.Dimensions;

import java.util.List;

/**
 * Strategy for rendering labels on the pie renderer layer.
 */
public interface PieLabelDrawStrategy {

  /**
   * A mutable holder: set overwrites every field, so one instance can be reused for another datum.
   */
  public static final class PieLabel {
    private int datumIndex;
    private String label;
    private float startAngle;
    private float sweepAngle;
    
    public PieLabel() {
      // -1 marks a label that has no datum assigned yet; call set before reading it.
      datumIndex = -1;
      label = "";
      startAngle = 0.0f;
      sweepAngle = 0.0f;
    }

    /**
     * Replaces all four fields together, so no value from an earlier use survives.
     */
    public void set(int datumIndex, String label, float startAngle,
        float sweepAngle) {
      this.datumIndex = datumIndex;
      this.label = label;
      this.startAngle = startAngle;
      this.sweepAngle = sweepAngle;
    }

    public int getDatumIndex() {
      return datumIndex;
    }

    public String getLabel() {
      return label;
    }

    public float getStartAngle() {
      return startAngle;
    }

    public float getSweepAngle() {
      return sweepAngle;
    }
  }
  
  /**
   * All four margins start at zero, meaning the donut cannot be shifted until set is called.
   */
  public static final class LabelMargins {
    private int left;
    private int top;
    private int right;
    private int bottom;

    public LabelMargins() {
      left = 0;
      top = 0;
      right = 0;
      bottom = 0;
    }

    public int getLeft() {
      return left;
    }

    public int getTop() {
      return top;
    }

    public int getRight() {
      return right;
    }

    public int getBottom() {
      return bottom;
    }

    /**
     * Replaces all four sides at once; there are no per-side setters.
     */
    public void set(int left, int top, int right, int bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
    }
  }

  /**
   * Updates the margins (the amount that the donut can be shifted in each axis).
   * 
   * @param margins The margins (the amount that the donut can be shifted in
   *          each axis) that need to be updated.
   * @param labels The labels which had positions assigned already
   * @param componentDims the dimensions of the renderer
   */
  void updateLabelMargins(
      LabelMargins margins, List<PieLabel> labels, Dimensions componentDims);

  /**
   * Draws labels.
   */
  void drawLabels(
      Canvas canvas, 
      List<PieLabel> labels, 
      Point donutCenter, 
      int donutInnerRadius,
      int donutRadius, 
      Rect screenRect);

  /**
   * Gets the index of the datum in the arc under the touch (x, y)
   * coordinates. The coordinates are in the screen reference frame.
   */
  int getDatumIndex(int x, int y);
}
