/*
 * Highlights a numeric range on either the domain axis or a measure axis of a chart, chosen by an
 * AxisTarget plus an optional axis name. It can be built in code from a start and end, or inflated
 * from XML, where styled attributes supply start, end and target. getAxis resolves the axis from
 * the chart on every call, falling back to the default axis of the chosen kind when no name is
 * set.
 */
package com.google.android.libraries.aplos.chart.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.libraries.aplos.R;
import com.google.android.libraries.aplos.chart.common.axis.BaseAxis;
import com.google.android.libraries.aplos.guavalite.Preconditions;

/**
 * Highlight range where both the start and end are numeric values.  This can be used for both
 * domain and measure axis.
 * @param <T> type of the chart's series renderers
 *
 */
public class NumericAxisRangeHighlighter<T>
    extends AxisRangeHighlighter<T, Double, Double, NumericAxisRangeHighlighter<T>> {

  /**
   * The target axis for this generic annotation.
   */
  public enum AxisTarget {
    DOMAIN,
    MEASURE,
  }

  private String axisName;
  /**
   * Measure is used unless a caller or the XML attributes pick the domain.
   */
  private AxisTarget axisTarget = AxisTarget.MEASURE;

  public NumericAxisRangeHighlighter(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    TypedArray typedArray = context.obtainStyledAttributes(attrs,
        R.styleable.AplosAxisRangeHighlighter, defStyle, 0);
    // A missing start or end attribute reads as 0, so a highlighter with neither gets the range 0
    // to 0.
    Float domainStart = typedArray.getFloat(R.styleable.AplosAxisRangeHighlighter_aplosAxisRangeHighlighterStart,
        0f);
    Float domainEnd = typedArray.getFloat(R.styleable.AplosAxisRangeHighlighter_aplosAxisRangeHighlighterEnd,
        0f);
    setDomainRange(domainStart.doubleValue(), domainEnd.doubleValue());
    // 0 selects the domain, while 1 or a missing attribute selects the measure; any other value
    // leaves the current target untouched. Either branch also clears the axis name.
    switch(typedArray.getInt(R.styleable.AplosAxisRangeHighlighter_aplosAxisRangeHighlighterAxisTarget, 1)) {
      case 0:
        setAxisTarget(AxisTarget.DOMAIN);
        break;
      case 1:
        setAxisTarget(AxisTarget.MEASURE);
        break;
    }

    typedArray.recycle();
  }

  public NumericAxisRangeHighlighter(Context context, Double start, Double end) {
    super(context, start, end);
  }


  @SuppressWarnings("unchecked")
  @Override
  public NumericAxisRangeHighlighter<T> returnHighlighter() {
    return this;
  }

  @Override
  BaseAxis<Double, ?> getAxis() {
    BaseAxis<Double, ?> axis;
    if (axisName != null) {
      if (getAxisTarget() == AxisTarget.DOMAIN) {
        axis = chart.getDomainAxis(axisName);
      } else {
        axis = chart.getMeasureAxis(axisName);
      }
    } else {
      if (getAxisTarget() == AxisTarget.DOMAIN) {
        axis = chart.getDefaultDomainAxis();
      } else {
        axis = chart.getDefaultMeasureAxis();
      }
    }
    return axis;
  }

  public NumericAxisRangeHighlighter<T> setAxisTarget(AxisTarget axisTarget) {
    return setAxisTarget(axisTarget, null);
  }

  /**
   * A null axis name means the default axis of the chosen kind is used.
   */
  public NumericAxisRangeHighlighter<T> setAxisTarget(AxisTarget axisTarget, String axisName) {
    Preconditions.checkNotNull(axisTarget, "axisTarget");
    this.axisTarget = axisTarget;
    this.axisName = axisName;
    return this;
  }

  public AxisTarget getAxisTarget() {
    return axisTarget;
  }

}
