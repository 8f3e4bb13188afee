/*
 * Computes each datum's pixel positions and color directly from the incoming scales on every
 * updateTarget call, so the drawn state is always the target state and setAnimationPercent has
 * nothing to do. updateTarget fills parallel lists and arrays indexed by datum position, and the
 * index getters read them after a bounds check against size. The dimension-state and
 * color-dimension methods wrap these lists and arrays with the last scales, or take over ones
 * passed in and rebuild the domain-to-index map.
 */
package com.google.android.libraries.aplos.chart.common.animation;

import android.graphics.Color;

import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.guavalite.Lists;
import com.google.android.libraries.aplos.guavalite.Maps;
import com.google.android.libraries.aplos.guavalite.Preconditions;
import com.google.android.libraries.aplos.guavalite.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base implementation of a CartesianAnimationStrategy that does not animate between draw states.
 */
public abstract class BaseCartesianNoAnimationImpl<T, D>
    implements CartesianAnimationStrategy<T, D> {

  /**
   * Number of valid entries; the float and int arrays can be longer than this because they are
   * reused across updates.
   */
  private int size;
  private List<T> data;
  private List<D> domains;
  private float[] domainPxs;
  private List<Double> measures;
  private float[] measurePxs;
  private List<Double> measureOffsets;
  private float[] measureOffsetPxs;
  private int[] colors;
  /**
   * Domain value to its position; with duplicate domain values the later index wins, since put
   * overwrites.
   */
  private Map<D, Integer> domainToIndex = Maps.newHashMap();

  /** The previous scale calculated before a target update. */
  private Scale<D> prevDomainScale;

  /** The previous scale calculated before a target update. */
  private Scale<Double> prevMeasureScale;

  /** Color animation mode indicating what type of color animation should be performed. */
  private int colorAnimationMode = 0;

  public void updateTarget(Scale<D> incomingDomainScale, Scale<Double> incomingMeasureScale,
      Accessor<T, D> domainAccessor, Series<T, D> incomingSeries) {
    int incomingSize = incomingSeries.size();

    // Arrays are reallocated only when none exist yet or the incoming series is larger. Otherwise
    // they are reused: with capacity 10 and 6 incoming datums, slots 6 to 9 keep stale values that
    // size then hides.
    if (domainPxs == null || incomingSize > domainPxs.length) {
      data = Lists.newArrayListWithCapacity(incomingSize);
      domains = Lists.newArrayListWithCapacity(incomingSize);
      domainPxs = new float[incomingSize];
      measures = Lists.newArrayListWithCapacity(incomingSize);
      measurePxs = new float[incomingSize];
      measureOffsets = Lists.newArrayListWithCapacity(incomingSize);
      measureOffsetPxs = new float[incomingSize];
      colors = new int[incomingSize];
      domainToIndex.clear();
    } else {
      data.clear();
      domains.clear();
      measures.clear();
      measureOffsets.clear();
      domainToIndex.clear();
    }

    // Keeps the scales just used so getCartesianDimensionStates can hand copies of them on.
    prevDomainScale = incomingDomainScale;
    prevMeasureScale = incomingMeasureScale;

    Accessor<T, Double> measureAccessor = incomingSeries.getAccessor(AccessorRole.MEASURE);
    Accessor<T, Double> measureOffsetAccessor =
        incomingSeries.getAccessor(AccessorRole.MEASURE_OFFSET, 0.0);
    // Missing accessors fall back to defaults: offset 0.0 and color Color.BLACK.
    Accessor<T, Integer> colorAccessor = incomingSeries.getAccessor(
        AccessorRole.COLOR, Color.BLACK);

    // size serves as the write position and the accessor index, and ends equal to the number of
    // datums read.
    size = 0;
    for (T datum : incomingSeries.getData()) {
      data.add(datum);
      D domainValue = domainAccessor.get(datum, size, incomingSeries);
      domains.add(domainValue);
      domainPxs[size] = incomingDomainScale.apply(domainValue);
      domainToIndex.put(domainValue, size);
      Double measure = measureAccessor.get(datum, size, incomingSeries);
      Double measureOffset = measureOffsetAccessor.get(datum, size, incomingSeries);
      measures.add(measure);
      // The measure pixel is scaled together with its offset, while the offset pixel is scaled
      // from the offset alone.
      measurePxs[size] = incomingMeasureScale.apply(measure, measureOffset);
      measureOffsets.add(measureOffset);
      measureOffsetPxs[size] = incomingMeasureScale.apply(measureOffset);
      colors[size] = colorAccessor.get(datum, size, incomingSeries);
      size++;
    }
  }

  public void setAnimationPercent(float percent) {
  }

  public int getDataLength() {
    return size;
  }

  public T getDatumPayloadAt(int index) {
    Preconditions.checkPositionIndex(index, size);
    return data.get(index);
  }

  public D getDomainValueAt(int index) {
    Preconditions.checkPositionIndex(index, size);
    return domains.get(index);
  }

  public float getDomainPxAt(int index) {
    Preconditions.checkPositionIndex(index, size);
    return domainPxs[index];
  }

  public Double getMeasureValueAt(int index) {
    Preconditions.checkPositionIndex(index, size);
    return measures.get(index);
  }

  public float getMeasurePxAt(int index) {
    Preconditions.checkPositionIndex(index, size);
    return measurePxs[index];
  }

  public float getMeasureOffsetPxAt(int index) {
    Preconditions.checkPositionIndex(index, size);
    return measureOffsetPxs[index];
  }

  public int getColorAt(int index) {
    Preconditions.checkPositionIndex(index, size);
    return colors[index];
  }

  public void setColorAnimationMode(int colorAnimationMode) {
    this.colorAnimationMode = colorAnimationMode;
  }

  public int getColorAnimationMode() {
    return colorAnimationMode;
  }

  public int getIndexForDomain(D domainValue) {
    // The domain must be in the current data; a missing key gives null, and unboxing it to int
    // throws a NullPointerException.
    return domainToIndex.get(domainValue);
  }

  public Set<D> getDomainsWithinBoundary(Extents<Float> boundary) {
    Set<D> domainValues = Sets.newHashSetWithExpectedSize(size);
    for (int i = 0; i < size; ++i) {
      // Both ends are inclusive: for a boundary of 10 to 20, points at pixel 10 and pixel 20 are
      // both returned.
      if (boundary.getStart() <= domainPxs[i] && boundary.getEnd() >= domainPxs[i]) {
        domainValues.add(domains.get(i));
      }
    }

    return domainValues;
  }

  public boolean hasAnyChanges() {
    // No-animation implementation always appears to be in the final state.
    return false;
  }

  protected CartesianDimensionStates<T, D> getCartesianDimensionStates() {
    // Null until a scale has been set by updateTarget or by imported dimension states.
    if (prevDomainScale == null) {
      return null;
    }

    // The scales are copied, while the lists and pixel arrays are passed with size so readers
    // ignore any stale tail.
    return new CartesianDimensionStates<T, D>(
        data, size, new ScaledDimension<D>(domains, domainPxs, size),
        prevDomainScale.copy(), new ScaledDimension<Double>(measures, measurePxs, size),
        new ScaledDimension<Double>(measureOffsets, measureOffsetPxs, size),
        prevMeasureScale.copy());
  }

  protected void updateCartesianDimensionStates(CartesianDimensionStates<T, D> cartesianDimensions) {
    if (cartesianDimensions == null) {
      return;
    }

    // Adopts the given lists and arrays in place instead of allocating, so a later updateTarget
    // may reuse them if large enough. Colors are not part of these states and arrive separately
    // through setColorDimension.
    size = cartesianDimensions.dataUsed;
    data = cartesianDimensions.data;
    domains = cartesianDimensions.domains.domainValues;
    domainPxs = cartesianDimensions.domains.pixelValues;
    prevDomainScale = cartesianDimensions.domainScale;

    measures = cartesianDimensions.measures.domainValues;
    measurePxs = cartesianDimensions.measures.pixelValues;

    measureOffsets = cartesianDimensions.measureOffsets.domainValues;
    measureOffsetPxs = cartesianDimensions.measureOffsets.pixelValues;
    prevMeasureScale = cartesianDimensions.measureScale;

    // The map is not carried in the dimension states, so it is rebuilt from the adopted domain
    // list.
    domainToIndex.clear();
    for (int i = 0; i < size; i++) {
      domainToIndex.put(domains.get(i), i);
    }
  }

  protected ColorDimension getColorDimension() {
    return new ColorDimension(colors, size);
  }

  protected void setColorDimension(ColorDimension colorDimension) {
    // Only the color array is replaced; size is left as is, so the array must hold at least size
    // entries for getColorAt.
    colors = colorDimension.colorValues;
  }
}
