/*
 * A View that measures and draws rows of text, each with a left-aligned label and a right-aligned
 * value, plus an optional title row above them. Callers fill it through clearContents, setTitle
 * and addContent. onMeasure then sizes the view from getTextDimensions, and onDraw walks the same
 * rows from top to bottom, so both must agree on row heights and spacing. Row sizes come from
 * getOneRowDimensions, which writes into one reused Dimensions object, so each result is valid
 * only until the next measurement.
 */
package com.google.android.libraries.aplos.chart.common.touchcards;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.libraries.aplos.chart.common.Dimensions;
import com.google.android.libraries.aplos.chart.common.Util;
import com.google.android.libraries.aplos.chart.util.StringRenderer;
import com.google.android.libraries.aplos.chart.util.StringRendererImpl;
import com.google.android.libraries.aplos.guavalite.Lists;

import java.util.List;

/**
 * This class controls the appearance and canvas layout of the series labels
 * and values displayed in a tabular form.
 *
 * This class does not decide what content to display, it merely takes it and
 * draws it in the manner it was told to.
 *
 */
final class LabelAndValueView extends View {
  /**
   * Spacing and offsets are in density-independent pixels and the text size is in scaled pixels;
   * the constructor converts them to pixels once.
   */
  private static final int DEFAULT_INTER_COLUMN_SPACING_DIPS = 12;
  private static final int DEFAULT_OFFSET_DIPS = 8;
  private static final String DEFAULT_TEXT_COLOR = "#808080";
  private static final int DEFAULT_TEXT_PIXELS = 12;   // 12 Scaled Pixels

  private StringRenderer stringRenderer = new StringRendererImpl();
  private TextPaint labelTextPaint;
  private TextPaint valueTextPaint;
  /**
   * Shared return object for getOneRowDimensions and getTextDimensions; callers copy its width and
   * height before measuring again, because the next measurement overwrites them.
   */
  private Dimensions reusableDimensions = new Dimensions();
  private String title;
  private int leftOffset;
  private int rightOffset;
  private int topOffset;
  private int bottomOffset;
  private int interColumnSpacing;
  private int interRowSpacing;

  /**
   * Rows in the order they are drawn, below the title.
   */
  private List<Content> contents = Lists.newArrayList();

  LabelAndValueView(Context context) {
    super(context);

    setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));

    // Separate paints are needed because onDraw recolours the value paint for each row, which
    // would otherwise also recolour the labels.
    labelTextPaint = createDefaultTextPaint(context);
    valueTextPaint = createDefaultTextPaint(context);

    // Padding between the view's edges and the text block; onMeasure adds it to the text size.
    leftOffset = Math.round(Util.dipToPixels(context, DEFAULT_OFFSET_DIPS));
    rightOffset = Math.round(Util.dipToPixels(context, DEFAULT_OFFSET_DIPS));
    topOffset = Math.round(Util.dipToPixels(context, DEFAULT_OFFSET_DIPS));
    bottomOffset = Math.round(Util.dipToPixels(context, DEFAULT_OFFSET_DIPS));

    interColumnSpacing =
        Math.round(Util.dipToPixels(context, DEFAULT_INTER_COLUMN_SPACING_DIPS));
    interRowSpacing =
        Math.round(Util.dipToPixels(context, DEFAULT_OFFSET_DIPS));
  }

  private TextPaint createDefaultTextPaint(Context context) {
    float textSize = Util.scaledPixelsToPixels(context, DEFAULT_TEXT_PIXELS);
    int textColor = Color.parseColor(DEFAULT_TEXT_COLOR);

    TextPaint textPaint = new TextPaint();
    textPaint.setAntiAlias(true);
    textPaint.setColor(textColor);
    textPaint.setTextSize(textSize);
    return textPaint;
  }

  void clearContents() {
    contents.clear();
  }

  void setTitle(String title) {
    this.title = title;
  }

  void addContent(String label, String value, int color) {
    contents.add(new Content(label, value, color));
  }

  @Override
  public void onMeasure(int widthSpec, int heightSpec) {
    Dimensions textDimensions = getTextDimensions();

    int width = MeasureSpec.getSize(widthSpec);
    int mode = MeasureSpec.getMode(widthSpec);
    // In EXACTLY mode the given size is kept. In AT_MOST mode the desired size is used unless the
    // limit is smaller, and in UNSPECIFIED mode the desired size is always used. For example, with
    // a text width of 100 and offsets of 8+8, AT_MOST 300 gives 116 and AT_MOST 80 gives 80.
    if (mode != MeasureSpec.EXACTLY) {
      int desiredWidth = textDimensions.width + leftOffset + rightOffset;
      if (mode == MeasureSpec.UNSPECIFIED || width > desiredWidth) {
        width = desiredWidth;
      }
    }

    int height = MeasureSpec.getSize(heightSpec);
    mode = MeasureSpec.getMode(heightSpec);
    if (mode != MeasureSpec.EXACTLY) {
      int desiredHeight = textDimensions.height + topOffset + bottomOffset;
      if (mode == MeasureSpec.UNSPECIFIED || height > desiredHeight) {
        height = desiredHeight;
      }
    }

    setMeasuredDimension(width, height);
  }

  @Override
  public void onDraw(Canvas canvas) {
    // With no rows nothing is drawn, even if a title is set; this matches getTextDimensions, which
    // reports 0x0 in that case.
    if (contents.isEmpty()) {
      return;
    }
    int startY;
    // endY tracks the bottom of the last drawn row, starting below the top padding. Each row is
    // centred halfway between its start and end, using integer division; for example, a start of 8
    // and a height of 15 gives a centre of 15.
    int endY = topOffset;
    if (title != null) {
      startY = endY;
      endY += getOneRowDimensions(title, labelTextPaint, null, null).height;
      float textCenterY = startY + (endY - startY) / 2;
      drawRow(canvas, textCenterY, title, labelTextPaint, null, null);
      endY += interRowSpacing;
    }

    for (Content content : contents) {
      // Values are drawn in the content's color.
      valueTextPaint.setColor(content.color);
      startY = endY;
      endY += getOneRowDimensions(content.label, labelTextPaint, content.value, valueTextPaint).height;
      float textCenterY = startY + (endY - startY) / 2;
      drawRow(canvas, textCenterY, content.label, labelTextPaint, content.value, valueTextPaint);
      endY += interRowSpacing;
    }
  }

  private void drawRow(Canvas canvas, float textCenterY,
      String label, TextPaint labelTextPaint, String value, TextPaint valueTextPaint) {
    if (label != null) {
      stringRenderer.drawText(label, canvas, leftOffset, textCenterY, null,
          labelTextPaint, Paint.Align.LEFT, StringRenderer.VerticalAlign.CENTER,
          0, false);
    }

    if (value != null) {
      stringRenderer.drawText(value, canvas, canvas.getWidth() - rightOffset,
          textCenterY, null, valueTextPaint, Paint.Align.RIGHT,
          StringRenderer.VerticalAlign.CENTER, 0, false);
    }
  }

  /**
   * Width is the sum of the label and value widths plus one interColumnSpacing if either part has
   * width, and height is the taller of the two. A null part adds nothing. For example, a label of
   * 40, a value of 30 and spacing of 12 give 82.
   */
  private Dimensions getOneRowDimensions(String label, TextPaint labelTextPaint,
      String value, TextPaint valueTextPaint) {
    int oneRowWidth = 0;
    int oneRowHeight = 0;

    if (label != null) {
      StringRenderer.StringMeasurement labelMeasurement = stringRenderer.measure(label, labelTextPaint,
          Paint.Align.CENTER, StringRenderer.VerticalAlign.CENTER, 0);

      oneRowWidth += labelMeasurement.getOuterBoxWidth();
      oneRowHeight = Math.max(oneRowHeight, labelMeasurement.getOuterBoxHeight());
    }
    if (value != null) {
      StringRenderer.StringMeasurement valueMeasurement = stringRenderer.measure(value, valueTextPaint,
          Paint.Align.CENTER, StringRenderer.VerticalAlign.CENTER, 0);

      oneRowWidth += valueMeasurement.getOuterBoxWidth();
      oneRowHeight = Math.max(oneRowHeight, valueMeasurement.getOuterBoxHeight());
    }
    if (oneRowWidth > 0) {
      oneRowWidth += interColumnSpacing;
    }
    reusableDimensions.update(oneRowWidth, oneRowHeight);
    return reusableDimensions;
  }

  /**
   * Height is the title height plus interRowSpacing, then the sum of the row heights plus (n-1)
   * spacings, matching the gaps onDraw leaves between rows. For example, a title of 15, two rows
   * of 15 and spacing of 8 give 15+8+30+8 = 61.
   */
  private Dimensions getTextDimensions() {
    int width = 0;
    int height = 0;
    if (contents.isEmpty()) {
      reusableDimensions.update(0, 0);
      return reusableDimensions;
    }
    if (title != null) {
      Dimensions titleDimensions = getOneRowDimensions(title, labelTextPaint, null, null);
      width = Math.max(width, titleDimensions.width);
      height = titleDimensions.height;
      if (!contents.isEmpty()) {
        height += interRowSpacing;
      }
    }
    for (Content content : contents) {
      Dimensions contentDimensions = getOneRowDimensions(content.label, labelTextPaint,
          content.value, valueTextPaint);
      width = Math.max(width, contentDimensions.width);
      height += contentDimensions.height;
    }
    if (contents.size() > 1) {
      height += (contents.size() - 1) * interRowSpacing;
    }

    reusableDimensions.update(width, height);
    return reusableDimensions;
  }

  /**
   * Replaces the string rendering class (available for testing).
   * Defaults to {@link StringRendererImpl}.
   *
   * @param stringRenderer an implementation of the string renderer.
   */
  void setStringRenderer(StringRenderer stringRenderer) {
    this.stringRenderer = stringRenderer;
  }

  /**
   * Container for label and value content.
   */
  static class Content {
    /**
     * Label and value may each be null, which skips that part; color is used only for the value
     * text.
     */
    private String label;
    private String value;
    private int color;

    private Content(String label, String value, int color) {
      this.label = label;
      this.value = value;
      this.color = color;
    }
  }
}
