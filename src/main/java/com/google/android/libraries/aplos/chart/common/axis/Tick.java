package com.google.android.libraries.aplos.chart.common.axis;

import com.google.android.libraries.aplos.chart.common.Dimensions;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.guavalite.Preconditions;

/**
 * An axis tick label with the data value it represents and its formatted string value.
 * 
 * @param <D> The type of domain value for the label.
 */
public class Tick<D> {

  private D domainValue;
  private CharSequence label;
  // Dimensions and axisBounds are populated after measuring.
  private Dimensions dimensions;
  private Extents<Float> axisBounds;

  /**
   * Creates a {@link Tick} for the provided domainValue and label. The label is used for display
   * and is provided without length constraint.
   * 
   * @param domainValue value of the domain to be represented, the location of the tick.
   * @param label the label for display.
   */
  public Tick(D domainValue, CharSequence label) {
    // The domain value must be non-null because equals and toString dereference it; the label may
    // be null.
    this.domainValue = Preconditions.checkNotNull(domainValue);
    this.label = label;
  }

  /**
   * Creates a {@link Tick} for the provided domainValue without a label. Useful when displaying
   * without labels.
   * 
   * @param domainValue value of the domain to be represented, the location of the tick.
   * @return a Tick with the provided domainValue and no label.
   */
  public static <D> Tick<D> create(D domainValue) {
    return new Tick<D>(domainValue, null);
  }

  /**
   * Returns true if two ticks overlap along the axis, once the earlier tick's end is extended by
   * paddingBetweenLabels. Returns false if either tick has no axis bounds.
   * 
   * @param tick the other tick we are comparing this tick to.
   * @param paddingBetweenLabels the padding added after the end of the earlier label.
   * @return true if the two labels overlap each other with padding.
   */
  public boolean collidesWith(Tick<D> tick, int paddingBetweenLabels) {
    // Ticks without bounds have not been measured yet and never count as colliding.
    if (axisBounds == null || tick == null || tick.axisBounds == null) {
      return false;
    }

    // Padding is added to whichever tick starts first. For [0,10] and [25,40], padding 20 gives 30
    // > 25, a collision; padding 10 gives 20, none. Equal starts take the else branch.
    if (axisBounds.getStart() < tick.axisBounds.getStart()) {
      return axisBounds.getEnd() + paddingBetweenLabels > tick.axisBounds.getStart();
    } else {
      return tick.axisBounds.getEnd() + paddingBetweenLabels > axisBounds.getStart();
    }
  }

  /**
   * Returns the domain value which is at the tick location along an axis.
   */
  public D getDomainValue() {
    return domainValue;
  }

  /**
   * Sets the domain value for this tick.
   */
  public void setDomainValue(D value) {
    domainValue = Preconditions.checkNotNull(value);
  }

  /**
   * Returns the label for this tick. A null value implies that the tick will not have a label.
   */
  public CharSequence getLabel() {
    return label;
  }

  /**
   * Sets the label for this tick. A null value suppresses the display of a label.
   */
  public void setLabel(CharSequence label) {
    this.label = label;
  }

  /**
   * Returns the dimensions of the tick.
   */
  public Dimensions getDimensions() {
    return dimensions;
  }

  /**
   * Sets the tick dimensions, used after measuring to calculate collisions.
   */
  protected void setDimensions(Dimensions dimensions) {
    this.dimensions = dimensions;
  }

  /**
   * Locations along the Axis which represent the minimum and maximum bounds of the tick.
   */
  public Extents<Float> getAxisBounds() {
    return axisBounds;
  }

  /**
   * Sets the bounds information along the axis, used after measuring to calculate collisions.
   */
  protected void setAxisBounds(Extents<Float> axisBounds) {
    this.axisBounds = axisBounds;
  }

  /**
   * Returns a string representation of this tick for debugging.
   */
  @Override
  public String toString() {
    return String.format("{%s, \"%s\"}", domainValue.toString(), label);
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof Tick)) {
      return false;
    }
    Tick<?> tickOther = (Tick<?>) other;
    // Only the domain value and label are compared, so a measured and an unmeasured tick with the
    // same value and label are equal. hashCode uses the same two fields.
    return domainValue.equals(tickOther.domainValue)
        && (label == null ? tickOther.label == null : label.equals(tickOther.label));
  }

  @Override
  public int hashCode() {
    int result = 1;
    // The null branch is never taken, since the constructor and setDomainValue reject null.
    result = 31 * result + (domainValue == null ? 0 : domainValue.hashCode());
    result = 31 * result + (label == null ? 0 : label.hashCode());
    return result;
  }
}
