package com.google.android.libraries.aplos.chart.common.unitconverters;

/**
 * A convenience {@link UnitConverter} for cases that require it.
 */
public final class IdentityConverter<U extends Number> implements UnitConverter<U, U> {

  @Override
  public U convert(U unitValue) {
    // Both directions return the argument unchanged, so they are trivially inverses.
    return unitValue;
  }

  @Override
  public U invert(U measureValue) {
    return measureValue;
  }
}
