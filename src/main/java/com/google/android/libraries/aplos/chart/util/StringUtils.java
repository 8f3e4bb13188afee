package com.google.android.libraries.aplos.chart.util;

import android.graphics.Paint;
import android.text.TextPaint;

/**
 * A set of utilities for handling strings.
 */
public final class StringUtils {
  /**
   * Pre-allocated array that receives the measured width from breakText() calls.
   */
  private final float[] consumedWidth = new float[1];
  private final StringRenderer renderer;

  public StringUtils(StringRenderer renderer) {
    this.renderer = renderer;
  }

  /**
   * Take a string, and return a string that has newlines inserted as whitespace where the string
   * hits maxWidth and needs to be reflowed.
   *
   * @param text string to reflow to fit in the given width
   * @param maxWidth the max allowed width of the text
   * @param paint the paint for the canvas that will draw it.
   * @return the original string if it fits, or a reflowed string
   */
  public String breakTextToFitWidth(String text, int maxWidth, TextPaint paint) {
    // Short-circuit for when we're trying to fit short labels.
    if (measureTextWidth(text, paint) < maxWidth) {
      // No need to do anything else, this will fit.
      return text;
    }

    // Split on newlines and spaces.
    String[] words = text.split("[\n ]");

    // Existing newlines are not kept. They split words like spaces, and breaks come only from the
    // width rules below.
    StringBuilder newText = new StringBuilder();

    int spaceWidth = measureTextWidth(" ", paint);
    int currentWidth = 0;
    for (String word : words) {
      int width = measureTextWidth(word, paint);
      // A word wider than a whole line is split by breakWord, starting on the current line when a
      // space still fits.
      if (width > maxWidth) {
        // Add a space if there's preceding text that needs it.
        if (currentWidth > 0) {
          if (currentWidth + spaceWidth > maxWidth) {
            newText.append("\n");
            currentWidth = 0;
          } else {
            newText.append(" ");
            currentWidth += spaceWidth;
          }
        }
        currentWidth = breakWord(word, newText, paint, maxWidth, currentWidth);
      } else if ((currentWidth == 0)
          || (currentWidth + width + spaceWidth <= maxWidth)) {
        if (currentWidth != 0) {
          newText.append(" ");
          currentWidth += spaceWidth;
        }
        newText.append(word);
        currentWidth += width;
      } else {
        // The newline takes the place of the separating space.
        newText.append("\n");
        newText.append(word);
        currentWidth = width;
      }
    }
    return newText.toString();
  }

  /**
   * Measures the outer box width of the given text.
   *
   * @param text text to be measured
   * @param textPaint the paint object to be used during measurement
   * @return the pixel width of the text
   */
  private int measureTextWidth(CharSequence text, TextPaint textPaint) {
    StringRenderer.StringMeasurement measureInfo = renderer.measure(
        text, textPaint, Paint.Align.RIGHT, StringRenderer.VerticalAlign.BOTTOM, 0f);
    return measureInfo.getOuterBoxWidth();
  }

  /**
   * Break up long words so they fit in maxWidth.
   *
   * @param word word to break up
   * @param newText target to place resulting string into
   * @param paint paint used to measure with
   * @param maxWidth max allowed width for the space we're fitting into
   * @param currentWidth current width of the text so far
   * @return the width of the last line after appending the word
   */
  private int breakWord(String word, StringBuilder newText, TextPaint paint, int maxWidth,
      int currentWidth) {
    int startingPos = 0;
    int endPos = word.length();
    while (startingPos < endPos) {
      // Every chunk after the first starts on a fresh line.
      if (startingPos != 0) {
        newText.append("\n");
        currentWidth = 0;
      }

      // With measureForwards true, breakText returns how many characters fit in the remaining
      // width and stores their width in consumedWidth[0].
      int seen = paint.breakText(word, startingPos, endPos, true, maxWidth - currentWidth,
          consumedWidth);
      // On an empty line, always take at least one character so we make progress.
      if (currentWidth == 0 && seen == 0) {
        // A forced character may exceed maxWidth. This guarantees the loop ends.
        seen = 1;
      }
      // Reached only for the first chunk: later chunks start at width 0, where at least one
      // character is forced.
      if (seen == 0) { // Nothing fits on the current line, so start a new one.
        newText.append("\n");
        currentWidth = 0;
      } else {
        newText.append(word, startingPos, startingPos + seen);
        startingPos += seen;
        // Compound assignment truncates the float, so 12 + 12.7 stores 24.
        currentWidth += consumedWidth[0];
      }
    }

    return currentWidth;
  }
}
