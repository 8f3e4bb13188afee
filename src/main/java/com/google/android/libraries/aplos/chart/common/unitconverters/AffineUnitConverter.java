package com.google.android.libraries.aplos.chart.common.unitconverters;

import com.google.android.libraries.aplos.guavalite.Preconditions;

/**
 * Converter for bi directional conversion between unit domain and measure range linearly.
 */
public class AffineUnitConverter implements UnitConverter<Double, Double> {

  // Since it's an affine converter, only need to save the linear transformation part and
  // the bias part.
  private double linearPart;
  private double constantPart;

  public AffineUnitConverter(Double linearPart, Double constantPart) {
    // A zero slope would make invert divide by zero and map every unit value to the same measure.
    // A null argument fails when it is unboxed here.
    Preconditions.checkArgument(linearPart != 0, "Linear part can't be zero.");
    this.linearPart = linearPart;
    this.constantPart = constantPart;
  }

  /**
   * @param unitValue The value in unit domain
   * @return the corresponding value in measure range
   */
  @Override
  public Double convert(Double unitValue) {
    // For example, with linearPart 2 and constantPart 10, unit value 3 converts to 16.
    return unitValue * linearPart + constantPart;
  }

  /**
   * @param measureValue The value in measure range
   * @return the corresponding value in unit domain
   */
  @Override
  public Double invert(Double measureValue) {
    // This reverses convert, so invert(16) gives 3 back with the example values above.
    double result = (measureValue.doubleValue() - constantPart) / linearPart;
    return result;
  }

}
