package com.google.android.libraries.aplos.chart.util;

import android.text.TextPaint;

import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.regex.Pattern;

/**
 * Wrapper class for strings that keeps additional data about the string.
 * The goal is to reduce extra measurements and splitting operations.
 */
public class StringWithMetaData implements CharSequence{

  /* Splits labels into rows at newlines. */
  private static Pattern splitter = Pattern.compile("\n");
  private final CharSequence origLabel;
  private int lineSpace;
  private int textHeight;
  private int boxHeight;
  private int boxWidth;
  private final String rows[];
  private float rowMeasures[];

  /** Paint that was used for the last measurement. */
  private TextPaint lastMeasurementPaint = new TextPaint();


  /**
   * Wrap a charSequence in a StringWithMetaData, and create/add any
   * necessary metadata for the string.
   * 
   * @param label the text to wrap
   */
  public StringWithMetaData(CharSequence label) {
    // A null label is rejected here; convert is the null-tolerant entry point.
    Preconditions.checkNotNull(label);
    origLabel = label;

    // Pattern.split drops trailing empty strings, so "a\n" yields one row. An empty label yields a
    // single empty row.
    rows = splitter.split(label);
    rowMeasures = new float[rows.length];
  }

  /**
   * Wrap a charsequence as a StringWithMetaData.
   * 
   * @param label the text to wrap
   * @return wrapped CharSequence, or null if input was null.
   */
  public static StringWithMetaData convert(CharSequence label) {
    if (label == null) {
      return null;
    } else if (label instanceof StringWithMetaData) {
      // An existing wrapper is returned as is, keeping its rows and measurements.
      return (StringWithMetaData)label;
    } else {
      return new StringWithMetaData(label);
    }
  }


  /**
   * Measure the string contents, and record all of the dimensional data.
   * (We measure per row so that we don't have to do the split-ing everytime).
   * @param textPaint paint to measure with
   */
  public void measure(TextPaint textPaint){
    // Skip re-measuring if the paint matches the one used last time.
    if (textPaint.equals(lastMeasurementPaint)) {
      return;
    } 
    lastMeasurementPaint.set(textPaint);

    // Height of a single line of text (ascent is negative).
    textHeight = (int) (textPaint.descent() + textPaint.ascent()) * -1;

    // Example: text size 30 with textHeight 20 gives lineSpace 10.
    lineSpace = (int)(textPaint.getTextSize() - textHeight);

    boxWidth = 0;
    boxHeight = 0;

    for (int i = 0; i < rows.length; ++i) {
      rowMeasures[i] = textPaint.measureText(rows[i]);
      // Each row width is truncated to int before the maximum is taken.
      boxWidth = Math.max(boxWidth, (int)rowMeasures[i]);

      // n rows give n * textHeight + (n - 1) * lineSpace before the trailing space.
      boxHeight += i == 0 ? textHeight : lineSpace + textHeight;
    }
    // Add a trailing line space below the last row.
    boxHeight += lineSpace;
  }

  /**
   * All dimensions are 0 until measure has been called.
   */
  public int getBoxHeight() {
    return boxHeight;
  }

  public int getBoxWidth() {
    return boxWidth;
  }

  public int getTextHeight() {
    return textHeight;
  }

  public int getLineSpace() {
    return lineSpace;
  }

  /**
   * Returns the internal array, so changes by the caller are seen by this object.
   */
  public String[] getRows() {
    return rows;
  }

  public float[] getRowMeasures() {
    return rowMeasures;
  }

  // -------------------------------------------------------------
  // CharSequence delegation
  // -------------------------------------------------------------

  @Override
  public int length() {
    return origLabel.length();
  }

  @Override
  public char charAt(int i) {
    return origLabel.charAt(i);
  }

  @Override
  public CharSequence subSequence(int i, int j) {
    return origLabel.subSequence(i, j);
  }

  @Override
  public String toString() {
    return origLabel.toString();
  }
}
