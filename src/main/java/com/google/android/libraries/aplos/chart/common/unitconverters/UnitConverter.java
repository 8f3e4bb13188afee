package com.google.android.libraries.aplos.chart.common.unitconverters;

/**
 * Converts values both ways between a unit domain and the measure range, e.g. between the units
 * an axis shows its ticks in and the units of the data.
 *
 * @param <U> the type of a value in the unit domain
 * @param <M> the type of a value in the measure range
 */
public interface UnitConverter<U, M> {

  /** Returns the measure value for the unit value. */
  M convert(U unitValue);

  /** Returns the unit value for the measure value; the inverse of {@link #convert}. */
  U invert(M measureValue);
}
