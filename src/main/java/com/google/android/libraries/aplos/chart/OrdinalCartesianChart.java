package com.google.android.libraries.aplos.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.libraries.aplos.chart.common.StyleFactory;
import com.google.android.libraries.aplos.chart.common.axis.OrdinalAxis;
import com.google.android.libraries.aplos.data.AccessorRole;

/**
 * Cartesian chart with a ordinal domain axis.
 * 
 * @param <T>
 *          The series datum container object type.
 */
public class OrdinalCartesianChart<T> extends BaseCartesianChart<T, String, OrdinalAxis<String>> {

  /**
   * Constructs an OrdinalCartesianChart object with the context, attributes, and
   * default style.
   * 
   * @param context
   *          The application environment.
   * @param attrs
   *          The attributes attached to the chart widget
   * @param defStyle
   *          The default style reference attached to the chart widget
   */
  public OrdinalCartesianChart(Context context, AttributeSet attrs, int defStyle) {

    // Constructor used by layout inflation when a default style attribute is given.
    super(context, attrs, defStyle);
  }

  /**
   * Constructs an OrdinalCartesianChart object with the context, and attributes.
   * 
   * @param context
   *          The application environment.
   * @param attrs
   *          The attributes attached to the chart widget
   */
  public OrdinalCartesianChart(Context context, AttributeSet attrs) {
    // Passes 0 as defStyle, meaning no default style attribute.
    this(context, attrs, 0);
  }

  /**
   * Constructs an OrdinalCartesianChart object with the given context.
   * 
   * @param context
   *          The application environment.
   */
  public OrdinalCartesianChart(Context context) {
    // Calls the superclass one-argument constructor directly rather than the three-argument one.
    super(context);

  }

  /**
   * Creates the domain axis for ordinal charts
   * 
   * @param context
   *          used to setup the OrdinalAxis
   * @param attrs
   *          used to setup the OrdinalAxis
   * @param defStyle
   *          used to setup the OrdinalAxis
   */
  @Override
  protected OrdinalAxis<String> createDomainAxis(Context context, AttributeSet attrs, int defStyle) {
    // Builds the axis from the view's context rather than the parameter, and defStyle is not
    // passed on. The domain axis is horizontal exactly when measures are drawn vertically.
    return StyleFactory.getStyle().createOrdinalDomainAxis(getContext(), attrs,
        !getRendersMeasuresVertically());
  }

  @Override
  public AccessorRole<String> getDomainAccessorKey() {
    // Matches the String domain type, so series data for this chart is read through the ordinal
    // domain accessor.
    return AccessorRole.ORDINAL_DOMAIN;
  }

}
