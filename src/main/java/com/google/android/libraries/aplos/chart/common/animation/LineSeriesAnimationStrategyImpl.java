package com.google.android.libraries.aplos.chart.common.animation;

import com.google.android.libraries.aplos.chart.common.Util;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.data.Series;

import java.util.Map;
import java.util.TreeMap;

/**
 * Line-series animation that also animates the range band alongside the points.
 */
public class LineSeriesAnimationStrategyImpl<T, D>
    extends
    BaseCartesianAnimationStrategy<T, D, BaseCartesianAnimationStrategy.UpdateState<T, D>>
    implements LineSeriesAnimationStrategy<T, D> {

  // Range band.
  private float drawRangeBand;
  private float prevRangeBand;
  private float targetRangeBand;

  @Override
  protected UpdateState<T, D> createUpdateState(Series<T, D> incomingSeries) {
    return createDefaultUpdateState(incomingSeries);
  }

  @Override
  public void updateRangeBand(float rangeBand) {
    // The next transition starts from the band currently drawn, so changing the band mid-animation
    // does not jump.
    prevRangeBand = drawRangeBand;
    targetRangeBand = rangeBand;
 }

  @Override
  public float getRangeBand() {
    return drawRangeBand;
  }

  @Override
  public synchronized void setAnimationPercent(float animationPercent) {
    super.setAnimationPercent(animationPercent);

    // The range band follows the same percent as the points, after the base class has updated
    // them.
    drawRangeBand = Util.applyPercent(prevRangeBand, targetRangeBand, animationPercent);
  }

  @Override
  protected void updateNotMatching(T incomingItem, int incomingIndex,
      Series<T, D> incomingSeries, D incomingDomainValue, Double incomingMeasureValue,
      Double incomingMeasureOffset, int incomingColor, Scale<D> incomingDomainScale,
      Scale<Double> incomingMeasureScale, Scale<D> prevDomainScale,
      Scale<Double> prevMeasureScale, TreeMap<Comparable<D>, Integer> existingByDomainValue,
      UpdateState<T, D> updateState) {

    // Domain values must be Comparable, because they are used as keys in the TreeMap lookups
    // below.
    Comparable<D> comparableIncomingDomainValue = (Comparable<D>) incomingDomainValue;
    boolean previousScaleHasDomainValue =
        getPreviousDomainScale().canTranslateDomainValue(incomingDomainValue);
    float prevDomainPx = getPreviousDomainScale().apply(incomingDomainValue);

    float prevMeasurePx;
    float prevMeasureOffsetPx;
    // This prefers the nearest existing point below the new domain and falls back to the nearest
    // one above. Both lookups are strict, so an existing entry with an equal key is never picked.
    Map.Entry<Comparable<D>, Integer> entry =
        existingByDomainValue.lowerEntry(comparableIncomingDomainValue);
    if (entry == null) {
      entry = existingByDomainValue.higherEntry(comparableIncomingDomainValue);
    }
    if (entry != null) {
      if (!previousScaleHasDomainValue) {
        // Take the previous domain px position of the existing datum as the new point cannot be
        // put in the previous domain, so the new point will simply fade in in place.
        prevDomainPx = getDomainPxAt(entry.getValue().intValue());
      }
      // Measure position will take on the value of closest indexed point.
      prevMeasurePx = getMeasurePxAt(entry.getValue().intValue());
      prevMeasureOffsetPx = getMeasureOffsetPxAt(entry.getValue().intValue());
    } else {
      if (!previousScaleHasDomainValue) {
        // Take the domain px here but simply go up from zero.
        prevDomainPx = incomingDomainScale.apply(incomingDomainValue);
      }
      // This is the first element, so simply start from zero.
      prevMeasurePx = incomingMeasureScale.apply(0d);
      prevMeasureOffsetPx = incomingMeasureScale.apply(0d);
    }

    // When creating new points, just take the color from the incoming series
    // and do not try to map it back to existing colors.
    updateState.getNewDatumPayloads().addTarget(incomingItem, 0, 0, AnimationType.Enter);
    // Type 1 keeps the new point after the animation completes.
    updateState.getNewDomains()
        .addTarget(incomingDomainValue, prevDomainPx,
            incomingDomainScale.apply(incomingDomainValue),
            AnimationType.Enter);
    // A null measure targets the offset position, so the point sits on its offset.
    updateState.getNewMeasures().addTarget(
        incomingMeasureValue,
        prevMeasurePx,
        incomingMeasureValue != null
          ? incomingMeasureScale.apply(incomingMeasureValue, incomingMeasureOffset)
          : incomingMeasureScale.apply(incomingMeasureOffset),
        AnimationType.Enter);
    updateState.getNewMeasureOffsets().addTarget(
        incomingMeasureOffset,
        prevMeasureOffsetPx,
        incomingMeasureScale.apply(incomingMeasureOffset),
        AnimationType.Enter);
    // The previous and target colors are equal, so new points never register as color changes.
    updateState.getNewColors().addTarget(incomingColor, incomingColor, AnimationType.Enter);
  }

  @Override
  protected void beforeFirstIncomingDatum(T incomingItem, D incomingDomainValue,
      Double incomingMeasure, Double incomingMeasureOffset, int incomingColor,
      Scale<D> incomingDomainScale, Scale<Double> incomingMeasureScale,
      TreeMap<Comparable<D>, Integer> existingByDomainValue, UpdateState<T, D> updateState) {

    // Add points from the existing data up until just before the incoming datum's domain point.
    Comparable<D> comparableIncomingDomainValue = (Comparable<D>) incomingDomainValue;
    Map.Entry<Comparable<D>, Integer> stopEntryInclusive = existingByDomainValue
        .lowerEntry(comparableIncomingDomainValue);

    // No existing point lies before the first incoming domain.
    if (stopEntryInclusive == null) {
      // No need to add existing if the stop index is negative.
      return;
    }

    // This copies indices 0 through stop as a prefix. That matches domain order only when the
    // existing indices are sorted by domain.
    for (int i = 0; i <= stopEntryInclusive.getValue().intValue(); i++) {
      D existinDomainValue = getDomainValueAt(i);
      Double measure = getMeasureValueAt(i);
      Double measureOffset = getMeasureOffsetValueAt(i);
      int color = getColorAt(i);

      float newDomainPx;
      // If the existing domain value exists in our target domain scale, add that position as
      // the target, else we will simply move from the previous position, shifted down by the
      // new domain range width. (As the domain axis gets longer, the zero position will always
      // be according to the current domain's length.)
      newDomainPx =
          incomingDomainScale.canTranslateDomainValue(existinDomainValue)
              ? incomingDomainScale.apply(existinDomainValue)
              : getDomainPxAt(i) - incomingDomainScale.getRangeWidth();

      // Type 0 marks these existing points as exiting, so they are dropped once the animation
      // completes.
      updateState.getNewDatumPayloads().addTarget(getDatumPayloadAt(i), 0, 0, AnimationType.Exit);
      updateState.getNewDomains().addTarget(getDomainValueAt(i), getDomainPxAt(i), newDomainPx,
          AnimationType.Exit);
      updateState.getNewMeasures().addTarget(measure, getMeasurePxAt(i),
          incomingMeasureScale.apply(measure, measureOffset),
          AnimationType.Exit);
      updateState.getNewMeasureOffsets().addTarget(measureOffset, getMeasureOffsetPxAt(i),
          incomingMeasureScale.apply(measureOffset),
          AnimationType.Exit);
      updateState.getNewColors().addTarget(color, color, AnimationType.Exit);
    }
  }

  @Override
  protected void afterLastIncomingDatum(T item, D incomingDomainValue, Double incomingMeasure,
      Double incomingMeasureOffset, int incomingColor, Scale<D> incomingDomainScale,
      Scale<Double> incomingMeasureScale, TreeMap<Comparable<D>, Integer> existingByDomainValue,
      UpdateState<T, D> updateState) {

    // Add points from the existing data beyond just after the incoming datum's domain point.
    int start = 0;
    // A null item means there is no incoming data, so every existing point from index 0 exits.
    if (item != null) {
      Comparable<D> comparableIncomingDomainValue = (Comparable<D>) incomingDomainValue;
      Map.Entry<Comparable<D>, Integer> startEntryInclusive = existingByDomainValue
          .higherEntry(comparableIncomingDomainValue);

      if (startEntryInclusive == null) {
        // No existing data will follow so nothing to do.
        return;
      }

      // higherEntry is strict, so an existing point with the same domain as the last incoming
      // datum is not re-added here.
      start = startEntryInclusive.getValue().intValue();
    }

    int dataLength = getDataLength();
    for (int i = start; i < dataLength; i++) {
      D existingDomainValue = getDomainValueAt(i);
      Double measure = getMeasureValueAt(i);
      Double measureOffset = getMeasureOffsetValueAt(i);
      int color = getColorAt(i);

      float newDomainPx;
      // If the existing domain value exists in our target domain scale, add that position as
      // the target, else we will simply move from the previous position, up by the
      // new domain range width. (As the domain axis gets longer, the zero position will always be
      // according to the current domain's length.)
      newDomainPx =
          incomingDomainScale.canTranslateDomainValue(existingDomainValue)
              ? incomingDomainScale.apply(existingDomainValue)
              : getDomainPxAt(i) + incomingDomainScale.getRangeWidth();

      Double prevMeasureForOffset = measure;
      if (measure == null || item == null) {
        // If we have no measure, or we have no incoming data point, the position of the old point
        // should be the offset position.
        prevMeasureForOffset = null;
      }

      updateState.getNewDatumPayloads().addTarget(getDatumPayloadAt(i), 0, 0, AnimationType.Exit);
      updateState.getNewDomains().addTarget(getDomainValueAt(i), getDomainPxAt(i), newDomainPx,
          AnimationType.Exit);
      updateState.getNewMeasures().addTarget(measure, getMeasurePxAt(i),
          incomingMeasureScale.apply(prevMeasureForOffset, measureOffset),
          AnimationType.Exit);
      updateState.getNewMeasureOffsets().addTarget(measureOffset, getMeasureOffsetPxAt(i),
          incomingMeasureScale.apply(measureOffset),
          AnimationType.Exit);
      updateState.getNewColors().addTarget(color, color, AnimationType.Exit);
    }
  }

  @Override
  public LineSeriesDimensionStates<T, D> getDimensionStates() {
    if (getPreviousDomainScale() == null) {
      // There isn't a valid domain scale yet, so we haven't received any data yet. Return null
      // so that we can default to initing the animation strategy with the incoming series.
      return null;
    } else {
      return new LineSeriesDimensionStates<>(getCartesianDimensionStates(), getColorDimension(),
          drawRangeBand);
    }
  }

  @Override
  public void updateDimensionStates(LineSeriesDimensionStates<T, D> dimensionStates) {
    if (dimensionStates == null) {
      return;
    }

    setCartesianDimensionStates(dimensionStates.cartesianDimensionStates);
    setColorDimension(dimensionStates.colorDimension);

    // Draw and target are set equal, so restoring states leaves no range-band animation pending.
    prevRangeBand = dimensionStates.rangeBand;
    drawRangeBand = dimensionStates.rangeBand;
    targetRangeBand = dimensionStates.rangeBand;
  }

  @Override
  public boolean hasAnyChanges() {
    // A range band still in motion keeps the animation running even when the points have settled.
    return super.hasAnyChanges() || drawRangeBand != targetRangeBand;
  }
}
