/*
 * Draws a set of text labels inside a view, each placed within a rectangle inset from the view's
 * padding by four caller-set offsets. Labels are kept in a map keyed by id, so adding a label
 * whose id is already present replaces the earlier one. When the parent does not fix a dimension,
 * onMeasure asks for the largest measured text box plus that axis's offsets. onDraw clips to the
 * inset rectangle and centers each label at a point computed from its alignment and its optional
 * desired bounds. Measuring and drawing both go through one StringRenderer.
 */
package com.google.android.libraries.aplos.chart.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.google.android.libraries.aplos.chart.util.StringRenderer;
import com.google.android.libraries.aplos.chart.util.StringRendererImpl;
import com.google.android.libraries.aplos.guavalite.Maps;

import java.util.Map;

/**
 * This class positions text inside a view with a desired offset from the view
 * bounds. This can be used by charts to position labels inside chart margins.
 */
public class MarginTextView extends View {

  private static final String LOG_TAG = MarginTextView.class.getSimpleName();

  /**
   * Used both to measure labels and to draw them, so the sizes used for layout and placement match
   * what is drawn.
   */
  private StringRenderer stringRenderer = new StringRendererImpl();

  private int leftOffset;
  private int rightOffset;
  private int topOffset;
  private int bottomOffset;

  /**
   * Keyed by the label id, so the view holds at most one label per id.
   */
  private Map<String, TextProperties> textPropertiesMap = Maps.newHashMap();
  /**
   * Both Dimensions objects are overwritten in place and returned by reference, so a caller must
   * read the fields before the next call that updates the same object.
   */
  private Dimensions maxDimensions = new Dimensions(0, 0);
  private Dimensions reusableDimensions = new Dimensions(0, 0);
  /**
   * Rewritten at the start of every onDraw.
   */
  private Rect canvasBoundsRect = new Rect();

  public MarginTextView(Context context) {
    super(context);
  }

  public void setLeftOffset(int leftOffset) {
    this.leftOffset = leftOffset;
  }

  public void setRightOffset(int rightOffset) {
    this.rightOffset = rightOffset;
  }

  public void setTopOffset(int topOffset) {
    this.topOffset = topOffset;
  }

  public void setBottomOffset(int bottomOffset) {
    this.bottomOffset = bottomOffset;
  }

  public void addText(TextProperties textProperties) {
    textPropertiesMap.put(textProperties.getId(), textProperties);
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);

    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);

    // The text is measured only when at least one axis is not EXACTLY; an EXACTLY axis keeps its
    // spec size because neither ternary below changes it.
    if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
      Dimensions maxDimensions = getMaxTextDimensions();
      // UNSPECIFIED takes the desired size, and AT_MOST takes it only when it is smaller; e.g.
      // text width 80 with offsets 10 and 10 gives 100, so AT_MOST 200 yields 100 while AT_MOST 60
      // stays 60.
      int desiredWidth = maxDimensions.width + leftOffset + rightOffset;
      width = widthMode == MeasureSpec.UNSPECIFIED
          || (widthMode == MeasureSpec.AT_MOST && width > desiredWidth) ? desiredWidth : width;

      int desiredHeight = maxDimensions.height + topOffset + bottomOffset;
      height = heightMode == MeasureSpec.UNSPECIFIED
          || (heightMode == MeasureSpec.AT_MOST && height > desiredHeight)
          ? desiredHeight : height;
    }

    setMeasuredDimension(width, height);
  }

  @Override
  public final void onDraw(Canvas canvas) {
    // Uses the canvas size, not the view's measured size, and stacks each offset on top of the
    // matching padding.
    canvasBoundsRect.set(getPaddingLeft() + leftOffset, getPaddingTop() + topOffset,
        canvas.getWidth() - getPaddingRight() - rightOffset,
        canvas.getHeight() - getPaddingBottom() - bottomOffset);

    // An empty or inverted rectangle, e.g. offsets larger than the canvas, logs a warning and
    // draws nothing.
    if (canvasBoundsRect.left >= canvasBoundsRect.right
        || canvasBoundsRect.top >= canvasBoundsRect.bottom) {
      Log.w(LOG_TAG, "Text not drawn because there is no space to draw with the specified "
          + "offset.");
      return;
    }

    // The save and restore pair keeps this clip from affecting anything drawn on the canvas
    // afterwards.
    canvas.save();
    canvas.clipRect(canvasBoundsRect);

    for (TextProperties text: textPropertiesMap.values()) {
      // Each label is measured again here, because its box size decides where its center goes.
      PointF drawPoint = getDrawCenterPoint(text, canvasBoundsRect);
      stringRenderer.drawText(text.getText(), canvas,
          drawPoint.x, drawPoint.y, null,
          text.getPaint(), Paint.Align.CENTER, StringRenderer.VerticalAlign.CENTER,
          text.getRotation(), false);
    }

    canvas.restore();
  }

  /**
   * Returns the bounds of the biggest text rectangle in this view.
   */
  private Dimensions getMaxTextDimensions() {
    // With no labels this yields 0 by 0, so the desired size is just the offsets.
    int maxWidth = 0;
    int maxHeight = 0;
    for (TextProperties text : textPropertiesMap.values()) {
      Dimensions dimensions = getTextDimensions(text);
      maxWidth = Math.max(dimensions.width, maxWidth);
      maxHeight = Math.max(dimensions.height, maxHeight);
    }
    maxDimensions.update(maxWidth, maxHeight);
    return maxDimensions;
  }

  private Dimensions getTextDimensions(TextProperties textProperties) {
    StringRenderer.StringMeasurement measurement = stringRenderer.measure(textProperties.getText(),
        textProperties.getPaint(), Paint.Align.CENTER, StringRenderer.VerticalAlign.CENTER,
        textProperties.getRotation());
    reusableDimensions.update(measurement.getOuterBoxWidth(),
        measurement.getOuterBoxHeight());
    return reusableDimensions;
  }

  private PointF getDrawCenterPoint(TextProperties text, Rect canvasBounds) {
    Dimensions dimensions = getTextDimensions(text);

    // Desired bounds replace the clip rectangle per axis, independently; they are not limited to
    // the rectangle, so text placed outside it is clipped when drawn.
    float horizontalMin = text.getHorizontalDesiredBounds() == null ? canvasBounds.left
        : text.getHorizontalDesiredBounds().getStart();
    float horizontalMax = text.getHorizontalDesiredBounds() == null ? canvasBounds.right
        : text.getHorizontalDesiredBounds().getEnd();

    float horizontalDrawPosition = getOneDimensionDrawCenter(horizontalMin, horizontalMax,
        text.getHorizontalAlign(), dimensions.width);

    float verticalMin = text.getVerticalDesiredBounds() == null ? canvasBounds.top
        : text.getVerticalDesiredBounds().getStart();
    float verticalMax = text.getVerticalDesiredBounds() == null ? canvasBounds.bottom
        : text.getVerticalDesiredBounds().getEnd();

    float verticalDrawPosition = getOneDimensionDrawCenter(verticalMin, verticalMax, text.getVerticalAlign(),
        dimensions.height);

    return new PointF(horizontalDrawPosition, verticalDrawPosition);
  }

  private float getOneDimensionDrawCenter(float desiredStart, float desiredEnd,
      TextProperties.TextAlign align, int textSize) {
    float drawCenter;
    // START and END keep the whole box inside the range, and any other value centers in the range;
    // e.g. range 10 to 110 with width 30 gives 25, 95 and 60, and an odd size is halved by integer
    // division, so 15 becomes 7.
    switch (align) {
      case START:
        drawCenter = desiredStart + textSize / 2;
        break;
      case END:
        drawCenter = desiredEnd - textSize / 2;
        break;
      default:
        drawCenter = desiredStart + (desiredEnd - desiredStart) / 2f;
        break;
    }
    return drawCenter;
  }

  /**
   * Package-private so code in this package can substitute the renderer used for both measuring
   * and drawing.
   */
  void setStringRenderer(StringRenderer renderer) {
    stringRenderer = renderer;
  }
}
