/*
 * Draws a rectangle outline inside the view's padding with one shared paint, which init creates
 * and getPaint exposes so callers can restyle it before drawing.
 */
package com.google.android.libraries.aplos.chart.common.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Border extends View {
  private Paint paint;

  public Border(Context context) {
    super(context);
    init();
  }

  public Border(Context context, AttributeSet attrs) {
    // Delegates with defStyleAttr 0, so init runs once, through the three-argument constructor.
    this(context, attrs, 0);
  }

  public Border(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    paint = new Paint();
    // A 1-pixel stroke; drawLine uses this width whatever the paint style.
    paint.setStrokeWidth(1);
    paint.setColor(Color.parseColor("#DCDCDC"));
  }

  /**
   * @return The paint used to draw the border.
   */
  public Paint getPaint() {
    return paint;
  }

  /**
   * Right and bottom edges sit 2 pixels inside the padded bounds, e.g. width 100 with no right
   * padding puts the right edge at x = 98.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    // Top
    canvas.drawLine(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight() - 2,
        getPaddingTop(), paint);

    // Right
    canvas.drawLine(getWidth() - getPaddingRight() - 2, getPaddingTop(),
        getWidth() - getPaddingRight() - 2, getHeight() - getPaddingBottom() - 2, paint);

    // Bottom
    canvas.drawLine(getWidth() - getPaddingRight() - 2, getHeight() - getPaddingBottom() - 2,
        getPaddingLeft(), getHeight() - getPaddingBottom() - 2, paint);

    // Left
    canvas.drawLine(getPaddingLeft(), getHeight() - getPaddingBottom() - 2,
        getPaddingLeft(), getPaddingTop(), paint);
  }
}
