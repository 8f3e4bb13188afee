package com.google.android.libraries.aplos.data;

import com.google.android.libraries.aplos.data.internal.BaseKey;

/**
 * A Series maps Accessor or constant data values into a finite set of string 'roles'.
 * A "role" is effectively a name for what a data value represents. This class defines the
 * standard accessor roles.
 */
public class AccessorRole<R> extends BaseKey {

  /**
   * The type argument fixes what an accessor for this role returns. For example, MEASURE accessors
   * yield Double values and COLOR accessors yield Integer values.
   */
  public static final AccessorRole<Double> MEASURE = new AccessorRole<>("aplos.measure");

  public static final AccessorRole<Double> MEASURE_OFFSET =
      new AccessorRole<>("aplos.measure_offset");

  public static final AccessorRole<Double> NUMERIC_DOMAIN =
      new AccessorRole<>("aplos.numeric_domain");

  public static final AccessorRole<String> ORDINAL_DOMAIN =
      new AccessorRole<>("aplos.ordinal_domain");

  public static final AccessorRole<Integer> COLOR = new AccessorRole<>("aplos.primary.color");

  /**
   * When this role is unset, Series.getAccessibilityAccessor derives text from the matching data
   * role instead.
   */
  public static final AccessorRole<String> ACCESSIBLE_MEASURE =
      new AccessorRole<>("aplos.accessibleMeasure");

  public static final AccessorRole<String> ACCESSIBLE_DOMAIN =
      new AccessorRole<>("aplos.accessibleDomain");

  public AccessorRole(String propertyName) {
    super(propertyName);
  }
}
