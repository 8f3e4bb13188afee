package com.google.android.libraries.aplos.chart.common;

import android.content.Context;

import com.google.android.libraries.aplos.chart.common.axis.BaseAxis;

/**
 * Highlighter that highlights a specific range on the measure axis for cartesian charts.
 * @param <T> type of the chart's series renderers
 * @param <D> type of data for the domain scale and axis
 *
 */
public class MeasureAxisRangeHighlighter<T, D>
    extends AxisRangeHighlighter<T, D, Double, MeasureAxisRangeHighlighter<T, D>>{

  private String axisName;

  public MeasureAxisRangeHighlighter(Context context, Double start, Double end) {
    super(context, start, end);
  }

  @SuppressWarnings("unchecked")
  @Override
  public MeasureAxisRangeHighlighter<T, D> returnHighlighter() {
    return this;
  }

  @Override
  BaseAxis<Double, ?> getAxis() {
    BaseAxis<Double, ?> axis;
    if (axisName != null) {
      axis = chart.getMeasureAxis(axisName);
    } else {
      axis = chart.getDefaultMeasureAxis();
    }
    return axis;
  }

  public MeasureAxisRangeHighlighter<T, D> setAxisTarget(String axisName) {
    this.axisName = axisName;
    return this;
  }
}
