/*
 * Animates bar width and offset alongside the cartesian and color dimensions that the base
 * strategy manages. updateWidthAndOffset takes the currently drawn width and offset as the start
 * and records new targets, and setAnimationPercent interpolates between them. getBarWidthPxAt and
 * getBarOffsetPxAt return the drawn values regardless of index. updateDimensionStates snaps all
 * three copies to a saved state, while getDimensionStates hands out the drawn values.
 */
package com.google.android.libraries.aplos.chart.common.animation;

import com.google.android.libraries.aplos.data.Series;

public class BarSeriesAnimationStrategyImpl<T, D>
    extends BaseCartesianAnimationStrategy<T, D, BaseCartesianAnimationStrategy.UpdateState<T, D>>
    implements BarSeriesAnimationStrategy<T, D> {
  private float prevWidth;
  private float prevOffset;
  private float targetWidth;
  private float targetOffset;
  private float drawWidth;
  private float drawOffset;

  @Override
  protected UpdateState<T, D> createUpdateState(Series<T, D> incomingSeries) {
    return createDefaultUpdateState(incomingSeries);
  }

  @Override
  public float getBarWidthPxAt(int indexValue) {
    return drawWidth;
  }

  @Override
  public float getBarOffsetPxAt(int toIndex) {
    return drawOffset;
  }

  @Override
  public synchronized void setAnimationPercent(float percent) {
    super.setAnimationPercent(percent);

    // Update the width and offset.
    drawWidth = prevWidth + (targetWidth - prevWidth) * percent;
    // Example: with prevWidth 10, targetWidth 20 and percent 0.25, drawWidth is 12.5. Percent is
    // not clamped here, so values above 1 overshoot the target.
    drawOffset = prevOffset + (targetOffset - prevOffset) * percent;
  }

  @Override
  public synchronized void updateDimensionStates(BarSeriesDimensionStates<T, D> dimensionStates) {
    if (dimensionStates == null) {
      return;
    }

    setCartesianDimensionStates(dimensionStates.cartesianDimensionStates);
    setColorDimension(dimensionStates.colorDimension);
    // Setting prev, target and draw to the same value leaves no pending width or offset change, so
    // hasAnyChanges then depends only on the base state.
    prevWidth = targetWidth = drawWidth = dimensionStates.barWidthPx;
    prevOffset = targetOffset = drawOffset = dimensionStates.barOffsetPx;
  }

  @Override
  public BarSeriesDimensionStates<T, D> getDimensionStates() {
    // Returns null until the base class has a previous domain scale.
    if (getPreviousDomainScale() == null) {
      return null;
    } else {
      return new BarSeriesDimensionStates<T, D>(getCartesianDimensionStates(),
          getColorDimension(), drawWidth, drawOffset);
    }
  }

  @Override
  public void updateWidthAndOffset(float targetWidth, float targetOffset) {
    // Starting from the drawn values rather than the old targets lets an interrupted animation
    // continue from where the bar currently is.
    prevWidth = drawWidth;
    prevOffset = drawOffset;
    this.targetWidth = targetWidth;
    this.targetOffset = targetOffset;
  }

  @Override
  public boolean hasAnyChanges() {
    return super.hasAnyChanges() || drawOffset != targetOffset || drawWidth != targetWidth;
  }
}
