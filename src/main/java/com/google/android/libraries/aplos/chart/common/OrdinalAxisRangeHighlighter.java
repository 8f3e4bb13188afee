package com.google.android.libraries.aplos.chart.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.libraries.aplos.R;
import com.google.android.libraries.aplos.chart.common.axis.BaseAxis;

/**
 * A chart behavior that highlights an arbitrary range on a Ordinal axis with a rectangle.  This can
 * be useful when marking areas of interest like timespans without data.
 */
public class OrdinalAxisRangeHighlighter<T> extends
    AxisRangeHighlighter<T, String, String, OrdinalAxisRangeHighlighter<T>> {

  public OrdinalAxisRangeHighlighter(Context context, String domainStartInclusive,
      String domainEndInclusive) {
    super(context, domainStartInclusive, domainEndInclusive);
  }

  /**
   * Builds the highlighter from XML attributes. The TypedArray must be recycled after its strings
   * are read.
   */
  public OrdinalAxisRangeHighlighter(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    TypedArray a = context.obtainStyledAttributes(
        attrs, R.styleable.AplosAxisRangeHighlighter, defStyle, 0);
    setDomainRange(
        a.getString(R.styleable.AplosAxisRangeHighlighter_aplosAxisRangeHighlighterStart),
        a.getString(R.styleable.AplosAxisRangeHighlighter_aplosAxisRangeHighlighterEnd));
    a.recycle();
  }

  @Override
  public OrdinalAxisRangeHighlighter<T> returnHighlighter() {
    return this;
  }

  @Override
  BaseAxis<String, ?> getAxis() {
    // Always uses the default domain axis, not a named one.
    return chart.<String> getDefaultDomainAxis();
  }
}
