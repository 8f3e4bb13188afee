package com.google.android.libraries.aplos.chart.common.touchcards;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/** A FrameLayout for popup's content view. Provides support for rounded corner + shadows. */
class TouchCardContentContainer extends FrameLayout {
  /**
   * NONE skips arrow drawing entirely. prevArrowPosition records which position the cached arrow
   * paths were built for.
   */
  private TouchCard.ArrowPosition arrowPosition = TouchCard.ArrowPosition.NONE;
  private TouchCard.ArrowPosition prevArrowPosition = TouchCard.ArrowPosition.NONE;

  /**
   * The arrow offset is relative to the centered arrow position on the body of the popup, not the
   * entire view. It may be negative or positive.
   */
  private int arrowPositionOffset = 0;

  private int arrowBaseSize;
  private int arrowHeight;
  private float cornerRadius;

  private Point arrowDrawStart = new Point();
  private Point arrowMiddle = new Point();
  private Point arrowEnd = new Point();
  private Path filledTrianglePath = new Path();
  private Path borderPath = new Path();

  private RectF contentArea = new RectF();

  private Paint backgroundPaint;
  private Paint backgroundStrokePaint;
  private Paint borderPaint;

  /**
   * The reference is weak so the container does not keep a replaced content view alive; only
   * identity is compared.
   */
  private WeakReference<View> previousContentView = new WeakReference<>(null);

  TouchCardContentContainer(Context context) {
    super(context);

    // Turn on drawing for this.
    setWillNotDraw(false);

    backgroundPaint = new Paint();
    backgroundPaint.setAntiAlias(true);
    backgroundPaint.setDither(true);
    backgroundPaint.setStyle(Paint.Style.FILL);
    // This width is copied into backgroundStrokePaint, so its 4 px base line covers the 3 px
    // border stroke.
    backgroundPaint.setStrokeWidth(4f);

    borderPaint = new Paint();
    borderPaint.setAntiAlias(true);
    borderPaint.setDither(true);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setStrokeWidth(3f);

    backgroundStrokePaint = new Paint();
    backgroundStrokePaint.set(backgroundPaint);
    backgroundStrokePaint.setStyle(Paint.Style.STROKE);
    backgroundStrokePaint.clearShadowLayer();
  }

  void configure(TouchCardConfig config) {
    this.cornerRadius = config.getCornerRadius();
    this.arrowBaseSize = config.getArrowBaseSize();
    this.arrowHeight = config.getArrowHeight();
    // The cached arrow paths depend on the size, so rebuild them on the next draw.
    prevArrowPosition = TouchCard.ArrowPosition.NONE;

    backgroundPaint.setColor(config.getBackgroundColor());
    borderPaint.setColor(config.getBorderColor());

    // Only the background paint carries the shadow; the border paint never does.
    if (config.isDrawShadow()) {
      backgroundPaint.setShadowLayer(
          config.getShadowBlurRadius(),
          config.getShadowXOffset(),
          config.getShadowYOffset(),
          config.getShadowColor());

      // Draw in a software layer so the shadow layer is rendered.
      setLayerType(LAYER_TYPE_SOFTWARE, null);

      // Configure shadow padding.
      configurePadding(arrowHeight, config.getShadowXOffset(), config.getShadowYOffset());
    } else {
      backgroundPaint.clearShadowLayer();
      setLayerType(LAYER_TYPE_NONE, null);

      // Reset padding.
      configurePadding(arrowHeight, 0, 0);
    }

    // Recreate the stroke paint with updates to shadow values, etc.
    backgroundStrokePaint = new Paint();
    backgroundStrokePaint.set(backgroundPaint);
    backgroundStrokePaint.setStyle(Paint.Style.STROKE);
    backgroundStrokePaint.clearShadowLayer();
  }

  void setContentView(View view) {
    // When the view already shown is passed in, this check skips the remove and re-add and the
    // relayout they would cause.
    if (previousContentView.get() != view) {
      previousContentView = new WeakReference<>(view);
      removeAllViews();
      addView(view);
    }
  }

  /**
   * Configures padding for this view based on how far the popup needs to be drawn from the anchor.
   */
  private void configurePadding(int padding, int shadowXOffset, int shadowYOffset) {
    // Every side reserves arrowHeight so the arrow fits on whichever side it is drawn. A shadow
    // offset adds extra only on the side it extends toward. For example, arrowHeight 7 with an x
    // offset of -2 and a y offset of 3 gives left 9, top 7, right 7 and bottom 10.
    int amount = (int) Math.ceil(padding);

    int leftPadding = amount + Math.abs(Math.min(0, shadowXOffset));
    int topPadding = amount + Math.abs(Math.min(0, shadowYOffset));
    int rightPadding = amount + Math.max(0, shadowXOffset);
    int bottomPadding = amount + Math.max(0, shadowYOffset);

    setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
  }

  /** Sets the desired arrow position. */
  TouchCardContentContainer setArrowLocation(TouchCard.ArrowPosition arrowPosition) {
    this.arrowPosition = arrowPosition;
    return this;
  }

  /** Sets the offset of the arrow position. */
  TouchCardContentContainer setArrowOffset(int arrowPositionOffset) {
    this.arrowPositionOffset = arrowPositionOffset;
    return this;
  }

  int getArrowPositionOffset() {
    return arrowPositionOffset;
  }

  @Override
  public void addView(View child) {
    // Give the child view the same layer type as this container.
    child.setLayerType(getLayerType(), null);
    super.addView(child);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The card body is the area inside the padding; the arrow is drawn outside it, into the
    // padding.
    int left = getPaddingLeft();
    int right = canvas.getWidth() - getPaddingRight();
    int top = getPaddingTop();
    int bottom = canvas.getHeight() - getPaddingBottom();

    backgroundPaint.setStyle(Paint.Style.FILL);

    // Draw corner rounds/shadows.
    contentArea.set(left, top, right, bottom);
    // The fill is drawn before the border so the border stays on top.
    canvas.drawRoundRect(contentArea, cornerRadius, cornerRadius, backgroundPaint);

    // When using shadows, repaint the border without shadows.
    canvas.drawRoundRect(contentArea, cornerRadius, cornerRadius, borderPaint);

    // Quit here if there is no arrow.
    if (arrowPosition == TouchCard.ArrowPosition.NONE) {
      return;
    }

    // Coordinates are recomputed on each draw because the size and the offset can change while the
    // position stays the same.
    updateArrowDrawCoordinates(left, right, top, bottom);

    // Only bother to recalculate the path when the position or the arrow size has changed.
    if (prevArrowPosition != arrowPosition) {
      prevArrowPosition = arrowPosition;
      updateArrowPath();
    }

    drawArrow(canvas);
  }

  private void updateArrowDrawCoordinates(int left, int right, int top, int bottom) {
    // Position the arrow start points.
    float arrowDrawStartX = left;
    if (arrowPosition == TouchCard.ArrowPosition.TOP
        || arrowPosition == TouchCard.ArrowPosition.BOTTOM) {
      // This uses integer math: left 7, right 107 and arrowBaseSize 7 give 114 / 2 - 7 / 2 = 57 -
      // 3 = 54. The offset is then clamped so the base stays within [left, right - arrowBaseSize].
      arrowDrawStartX = (right + left) / 2 - arrowBaseSize / 2;
      // An offset can be negative or positive.
      arrowDrawStartX += arrowPositionOffset;
      // A negative offset may go off the left side.
      arrowDrawStartX = Math.max(left, arrowDrawStartX);
      // A positive offset may go off the right side.
      arrowDrawStartX = Math.min(right - arrowBaseSize, arrowDrawStartX);
    }
    float arrowDrawStartY = top;
    if (arrowPosition == TouchCard.ArrowPosition.LEFT
        || arrowPosition == TouchCard.ArrowPosition.RIGHT) {
      arrowDrawStartY = (bottom + top) / 2 - arrowBaseSize / 2;
      arrowDrawStartY += arrowPositionOffset;
      arrowDrawStartY = Math.max(top, arrowDrawStartY);
      arrowDrawStartY = Math.min(bottom - arrowBaseSize, arrowDrawStartY);
    }

    switch (arrowPosition) {
      case TOP:
        arrowDrawStart.set(Math.round(arrowDrawStartX), top);
        break;
      case RIGHT:
        arrowDrawStart.set(right, Math.round(arrowDrawStartY));
        break;
      case LEFT:
        arrowDrawStart.set(left, Math.round(arrowDrawStartY));
        break;
      // BOTTOM lands here; NONE returns before this method is called.
      default:
        arrowDrawStart.set(Math.round(arrowDrawStartX), bottom);
    }
  }

  /**
   * The paths are relative to arrowDrawStart. The base lies along an edge of the body and the tip
   * points arrowHeight outward into the padding, with negative y for TOP and negative x for LEFT.
   */
  private void updateArrowPath() {
    // Determine the triangular arrow coordinates.
    switch (arrowPosition) {
      case TOP:
        arrowMiddle.set(arrowBaseSize / 2, -arrowHeight);
        arrowEnd.set(arrowBaseSize, 0);
        break;
      case RIGHT:
        arrowMiddle.set(arrowHeight, arrowBaseSize / 2);
        arrowEnd.set(0, arrowBaseSize);
        break;
      case LEFT:
        arrowMiddle.set(-arrowHeight, arrowBaseSize / 2);
        arrowEnd.set(0, arrowBaseSize);
        break;
      default:
        arrowMiddle.set(arrowBaseSize / 2, arrowHeight);
        arrowEnd.set(arrowBaseSize, 0);
    }

    // Set up the filled path.
    filledTrianglePath.rewind();
    filledTrianglePath.setFillType(Path.FillType.EVEN_ODD);
    filledTrianglePath.lineTo(arrowMiddle.x, arrowMiddle.y);
    filledTrianglePath.lineTo(arrowEnd.x, arrowEnd.y);
    filledTrianglePath.lineTo(0, 0);
    filledTrianglePath.close();

    // Set up the border path.
    borderPath.rewind();
    // The border path is open: it traces only the two outer sides and leaves the base unstroked.
    borderPath.lineTo(arrowMiddle.x, arrowMiddle.y);
    borderPath.lineTo(arrowEnd.x, arrowEnd.y);
  }

  /**
   * Order matters. The fill comes first, then a background-colored line along the base over the
   * body's border, then the two outer border edges, so the arrow joins the body without a seam.
   */
  private void drawArrow(Canvas canvas) {
    canvas.save();
    canvas.translate(arrowDrawStart.x, arrowDrawStart.y);
    canvas.drawPath(filledTrianglePath, backgroundPaint);
    // When using shadows, repaint the border lines without shadows.
    canvas.drawLine(0, 0, arrowEnd.x, arrowEnd.y, backgroundStrokePaint);
    canvas.drawPath(borderPath, borderPaint);
    canvas.restore();
  }

  /**
   * Get the minimum allowed arrow position offset.
   *
   * <p>A negative offset will put the arrow either on the top or left side.
   */
  public int getMinArrowOffset(TouchCard.ArrowPosition position) {
    // The bounds are symmetric about the centered position.
    return getMaxArrowOffset(position) * -1;
  }

  /**
   * Get the maximum allowed arrow position offset.
   *
   * <p>A positive offset will put the arrow either on the bottom or right side.
   */
  public int getMaxArrowOffset(TouchCard.ArrowPosition position) {
    // Before the first layout, width and height are 0, so the measured size is used instead.
    int width = getWidth();
    if (width == 0) {
      width = getMeasuredWidth();
    }

    int height = getHeight();
    if (height == 0) {
      height = getMeasuredHeight();
    }

    // When the arrow is on the top or bottom, offset horizontally.
    if (position == TouchCard.ArrowPosition.TOP || position == TouchCard.ArrowPosition.BOTTOM) {
      // Take the total space, remove the arrow width, then divide by 2 to get the offset.
      double horizontalTotal = (width - getPaddingLeft() - getPaddingRight() - arrowBaseSize) / 2;
      // Account for any corner rounding.
      horizontalTotal -= Math.ceil(cornerRadius);
      // For example, width 100, padding 7 on each side, arrowBaseSize 7 and cornerRadius 3 give
      // (100 - 14 - 7) / 2 = 39 in integer math, minus 3, which is 36. This keeps the arrow off
      // the rounded corners.
      return (int) horizontalTotal;
    }

    // When the arrow is on the left or right, offset vertically.
    if (position == TouchCard.ArrowPosition.LEFT || position == TouchCard.ArrowPosition.RIGHT) {
      double verticalTotal = (height - getPaddingTop() - getPaddingBottom() - arrowBaseSize) / 2;
      // Account for any corner rounding.
      verticalTotal -= Math.ceil(cornerRadius);
      return (int) verticalTotal;
    }

    // Return 0 when the arrow should not be positioned off center.
    return 0;
  }
}
