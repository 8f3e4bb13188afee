package com.google.android.libraries.aplos.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.libraries.aplos.chart.common.StyleFactory;
import com.google.android.libraries.aplos.chart.common.axis.NumericAxis;
import com.google.android.libraries.aplos.data.AccessorRole;

/**
 * Cartesian chart with a numeric domain axis.
 * 
 * @param <T>
 *          The series datum container object type.
 */
public class NumericCartesianChart<T> extends BaseCartesianChart<T, Double, NumericAxis> {

  /**
   * Constructs a NumericCartesianChart object with the context, attributes, and
   * default style.
   * 
   * @param context
   *          The application environment.
   * @param attrs
   *          The attributes attached to the chart widget
   * @param defStyle
   *          The default style reference attached to the chart widget
   */
  public NumericCartesianChart(Context context, AttributeSet attrs, int defStyle) {

    // Constructor used by layout inflation when a default style attribute is given.
    super(context, attrs, defStyle);
  }

  /**
   * Constructs a NumericCartesianChart object with the context and attributes.
   * 
   * @param context
   *          The application environment.
   * @param attrs
   *          The attributes attached to the chart widget
   */
  public NumericCartesianChart(Context context, AttributeSet attrs) {
    // Passes 0 as defStyle, meaning no default style attribute.
    this(context, attrs, 0);
  }

  /**
   * Constructs a NumericCartesianChart object with the given context.
   * 
   * @param context
   *          The application environment.
   */
  public NumericCartesianChart(Context context) {
    // Calls the superclass one-argument constructor directly rather than the three-argument one.
    super(context);
  }

  /**
   * Creates the domain axis for numeric charts
   * 
   * @param context
   *          used to setup the NumericAxis
   * @param attrs
   *          used to setup the NumericAxis
   * @param defStyle
   *          used to setup the NumericAxis
   */
  @Override
  protected NumericAxis createDomainAxis(Context context, AttributeSet attrs, int defStyle) {
    // Builds the axis from the view's context rather than the parameter, and defStyle is not
    // passed on. The domain axis is horizontal exactly when measures are drawn vertically.
    return StyleFactory.getStyle().createNumericDomainAxis(getContext(), attrs,
        !getRendersMeasuresVertically());
  }

  @Override
  public AccessorRole<Double> getDomainAccessorKey() {
    // Matches the Double domain type, so series data for this chart is read through the numeric
    // domain accessor.
    return AccessorRole.NUMERIC_DOMAIN;
  }
}
