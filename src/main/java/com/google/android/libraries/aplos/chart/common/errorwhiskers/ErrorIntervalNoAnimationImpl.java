/*
 * Provides the non-animated strategy for error intervals, which recomputes each interval's delta
 * values and end pixels from the incoming series on every update. Readers therefore see the final
 * positions at once. The base class keeps the shared domain, measure and color data. This class
 * only keeps parallel delta lists and pixel arrays indexed like that data. Dimension states export
 * and import these arrays so the animator can switch to or from the animating strategy mid-stream.
 */
package com.google.android.libraries.aplos.chart.common.errorwhiskers;

import com.google.android.libraries.aplos.chart.common.animation.BaseCartesianNoAnimationImpl;
import com.google.android.libraries.aplos.chart.common.animation.CartesianDimensionStates;
import com.google.android.libraries.aplos.chart.common.animation.ScaledDimension;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple implementation for {@link ErrorIntervalAnimationStrategy} that jumps states.
 */
public class ErrorIntervalNoAnimationImpl<T, D>
    extends BaseCartesianNoAnimationImpl<T, D> implements ErrorIntervalAnimationStrategy<T, D> {

  /**
   * Interval start offset values (error delta offsets)
   */
  private List<Double> startDeltaValues;

  /**
   * Interval end offset values (error delta offsets)
   */
  private List<Double> endDeltaValues;


  /**
   * Interval start offset draw values (error delta offsets)
   */
  private float[] startDeltaPxs;

  /**
   * Interval end offset draw values (error delta offsets)
   */
  private float[] endDeltaPxs;



  @Override
  public void updateTarget(Scale<D> incomingDomainScale,
      Scale<Double> incomingMeasureScale,
      Accessor<T, D> domainAccessor,
      Series<T, D> incomingSeries
  ) {
    super.updateTarget(incomingDomainScale, incomingMeasureScale, domainAccessor, incomingSeries);

    int incomingSize = incomingSeries.size();
    // Reset must run before the loop, because the loop appends to the lists and writes the arrays
    // by index.
    reset(incomingSize);

    Accessor<T, Double> startDeltaAccessor = incomingSeries.getAccessor(
        ErrorWhiskerRenderer.ERROR_DELTA_START, Double.valueOf(0.0));
    Accessor<T, Double> endDeltaAccessor = incomingSeries.getAccessor(
        ErrorWhiskerRenderer.ERROR_DELTA_END, Double.valueOf(0.0));
    // The measure accessor is the only one fetched without a fallback, unlike the deltas and
    // measure offset, which default to 0.0.
    Accessor<T, Double> measureAccessor = incomingSeries.getAccessor(AccessorRole.MEASURE);
    Accessor<T, Double> measureOffsetAccessor = incomingSeries.getAccessor(
        AccessorRole.MEASURE_OFFSET, Double.valueOf(0.0));

    for (int i = 0; i < incomingSeries.size(); i++) {
      T datum = incomingSeries.getData().get(i);
      Double startDelta = startDeltaAccessor.get(datum, i, incomingSeries);
      Double endDelta = endDeltaAccessor.get(datum, i, incomingSeries);
      Double measure = measureAccessor.get(datum, i, incomingSeries);
      Double measureOffset = measureOffsetAccessor.get(datum, i, incomingSeries);

      startDeltaValues.add(startDelta);
      endDeltaValues.add(endDelta);

      // Stores absolute pixel positions of the interval ends. For example, measure 5 with start
      // delta -1 and end delta 2 maps 4 and 7 through the incoming measure scale.
      startDeltaPxs[i] = incomingMeasureScale.apply(measure + startDelta, measureOffset);
      endDeltaPxs[i] = incomingMeasureScale.apply(measure + endDelta, measureOffset);
    }
  }

  /**
   * Arrays are reallocated only when the data grows beyond their length. Otherwise they are
   * reused, so they can be longer than the current data, and only the leading getDataLength
   * entries are meaningful.
   */
  private void reset(int incomingSize) {
    // If we've resized larger, we need to update the draw values.
    if (startDeltaPxs == null || (incomingSize > startDeltaPxs.length)) {
      startDeltaValues = new ArrayList<Double>(incomingSize);
      endDeltaValues = new ArrayList<Double>(incomingSize);
      startDeltaPxs = new float[incomingSize];
      endDeltaPxs = new float[incomingSize];
    } else {
      startDeltaValues.clear();
      endDeltaValues.clear();
    }
  }

  @Override
  public float getErrorDeltaStartPxAt(int index) {
    // The index is checked against the data length rather than the array length, since reused
    // arrays can carry stale entries past the current data.
    Preconditions.checkPositionIndex(index, getDataLength());
    return startDeltaPxs[index];
  }

  @Override
  public float getErrorDeltaEndPxAt(int index) {
    Preconditions.checkPositionIndex(index, getDataLength());

    return endDeltaPxs[index];
  }

  @Override
  public ErrorIntervalDimensionStates<T, D> getDimensionStates() {
    CartesianDimensionStates<T, D> cartesianDimensionStates = getCartesianDimensionStates();
    // Returns null when the base holds no cartesian state. The receiving strategy's
    // updateDimensionStates then returns early.
    if (cartesianDimensionStates == null) {
      return null;
    }
    // The data length travels with the lists and arrays so the receiver knows how much of a
    // possibly oversized array is valid.
    return new ErrorIntervalDimensionStates<T, D>(
        cartesianDimensionStates, getColorDimension(),
        new ScaledDimension<Double>(startDeltaValues, startDeltaPxs, getDataLength()),
        new ScaledDimension<Double>(endDeltaValues, endDeltaPxs, getDataLength()));
  }

  @Override
  public void updateDimensionStates(ErrorIntervalDimensionStates<T, D> dimensionStates) {
    if (dimensionStates == null) {
      return;
    }

    updateCartesianDimensionStates(dimensionStates.cartesianDimensionStates);
    setColorDimension(dimensionStates.colorDimension);
    // The lists and arrays are taken by reference rather than copied, so this strategy and the
    // state object then point at the same storage.
    startDeltaValues = dimensionStates.startDeltas.domainValues;
    startDeltaPxs = dimensionStates.startDeltas.pixelValues;
    endDeltaValues = dimensionStates.endDeltas.domainValues;
    endDeltaPxs = dimensionStates.endDeltas.pixelValues;
  }
}
