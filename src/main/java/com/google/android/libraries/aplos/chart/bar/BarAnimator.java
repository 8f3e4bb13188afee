package com.google.android.libraries.aplos.chart.bar;

import com.google.android.libraries.aplos.chart.common.Animatable;
import com.google.android.libraries.aplos.chart.common.animation.BarSeriesAnimationStrategy;
import com.google.android.libraries.aplos.chart.common.animation.BarSeriesNoAnimationImpl;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.Series;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import java.util.Set;

/**
 * Class to hold animation logic for bars
 *
 * Users of this class are able to transition a series of bars smoothly /
 * mathematically from one state to another.  It attempts to keep track of
 * each bar in the series from state to state.
 */
class BarAnimator<T,D> implements Animatable {
  /**
   * Default no-animation strategy impl.
   */
  private final BarSeriesAnimationStrategy<T,D> nonAnimationStrategy;
  private final BarSeriesAnimationStrategy<T,D> animationStrategy;

  /**
   * The current animation strategy for this.
   */
  private BarSeriesAnimationStrategy<T,D> currentStrategy;

  /**
   * Domain scale used for computing positions of bars.
   */
  private Scale<D> domainScale;
  /**
   * The series of data that this animator is animating.
   */
  private Series<T,D> series;

  /**
   * Contains the pixel boundaries within which bars are considered visible.
   */
  private final Extents<Float>  visibleBarsBoundary =
      new Extents<Float>(0f, 0f);

  /**
   * Creates a new BarAnimator.
   */
  public BarAnimator(BarSeriesAnimationStrategy<T,D> animationStrategy) {
    this.animationStrategy = animationStrategy;
    nonAnimationStrategy = new BarSeriesNoAnimationImpl<T, D>();
    // The animating strategy starts as current. A first update with animateChanges false switches
    // strategies and carries over its dimension states.
    currentStrategy = animationStrategy;
  }

  public void update(Scale<D> targetDomainScale,
      Scale<Double> targetMeasureScale, Accessor<T,D> domainAccessor,
      Series<T,D> series, boolean animateChanges, float barWidth, float barOffset,
      Extents<Float> visiblePixelBoundary) {
    this.series = series;
    // The strategy is chosen first so that the width, offset and target updates below reach the
    // strategy that will stay active.
    chooseAnimationStrategy(animateChanges);
    currentStrategy.updateWidthAndOffset(barWidth, barOffset);
    currentStrategy.updateTarget(targetDomainScale, targetMeasureScale,
        domainAccessor, series);
    // A null target scale keeps the previous scale. The visible boundary is then computed against
    // that older scale.
    domainScale = targetDomainScale == null ? domainScale : targetDomainScale;

    updateVisibleBarsBoundary(domainScale, visiblePixelBoundary);
  }

  /**
   * Computes the pixel boundaries of the current area of view from the given
   * extent.
   *
   * This method has a safety margin, adding one range band to either side of
   * the soft pixel boundaries, giving us a buffer to take into account
   * off screen but still partial bars.
   */
  private void updateVisibleBarsBoundary(
      Scale<D> domainScale, Extents<Float> softBoundary) {
    // Until a scale has been supplied, the boundary collapses to 0..0.
    if (domainScale == null) {
      visibleBarsBoundary.update(0f, 0f);
    } else {
      // For example, a range band of 20 with a soft boundary of 100..400 gives a hard boundary of
      // 80..420.
      float hardCodedMargin = domainScale.getRangeBand();
      // Slightly widen the soft boundary to get a hard boundary
      visibleBarsBoundary.update(
          softBoundary.getStart() - hardCodedMargin,
          softBoundary.getEnd() + hardCodedMargin);
    }
  }

  /**
   * Chooses between animation or no-animation strategies.
   * @param animate True if animating between state changes.
   */
  private void chooseAnimationStrategy(boolean animate) {
    BarSeriesAnimationStrategy<T,D> nextStrategy =
        animate ? animationStrategy : nonAnimationStrategy;

    // If the strategy is changing, carry the current dimension states over to
    // the new strategy.
    if (nextStrategy != currentStrategy) {
      // The states must be handed over before currentStrategy is replaced, so bars continue from
      // where the old strategy left them.
      nextStrategy.updateDimensionStates(currentStrategy.getDimensionStates());
      // Preserve the color animation mode between strategies.
      nextStrategy.setColorAnimationMode(
          currentStrategy.getColorAnimationMode());
      currentStrategy = nextStrategy;
    }
  }

  @Override
  public void setAnimationPercent(float percentDone) {
    // Only the active strategy advances. The inactive one keeps its last percent.
    currentStrategy.setAnimationPercent(percentDone);
  }

  @ResultIgnorabilityUnspecified
  public float getMeasureOffsetPxAt(int index) {
    return currentStrategy.getMeasureOffsetPxAt(index);
  }

  @ResultIgnorabilityUnspecified
  public float getMeasurePxAt(int index) {
    return currentStrategy.getMeasurePxAt(index);
  }

  @ResultIgnorabilityUnspecified
  public Double getMeasureValueAt(int index) {
    return currentStrategy.getMeasureValueAt(index);
  }

  @ResultIgnorabilityUnspecified
  public T getDatumPayloadAt(int index) {
    return currentStrategy.getDatumPayloadAt(index);
  }

  @ResultIgnorabilityUnspecified
  public float getBarWidthPxAt(int index) {
    return currentStrategy.getBarWidthPxAt(index);
  }

  @ResultIgnorabilityUnspecified
  public float getDomainPxAt(int index) {
    return currentStrategy.getDomainPxAt(index);
  }

  @ResultIgnorabilityUnspecified
  public D getDomainValueAt(int index) {
    return currentStrategy.getDomainValueAt(index);
  }

  @ResultIgnorabilityUnspecified
  public float getBarOffsetPxAt(int index) {
    return currentStrategy.getBarOffsetPxAt(index);
  }

  @ResultIgnorabilityUnspecified
  public int getColorAt(int index) {
    return currentStrategy.getColorAt(index);
  }

  @ResultIgnorabilityUnspecified
  public int getDataLength() {
    return currentStrategy.getDataLength();
  }

  /**
   * Sets the animation mode for the color.
   */
  public void setColorAnimationMode(int mode) {
    // The mode is set on the active strategy only. chooseAnimationStrategy copies it across when
    // the strategy switches.
    currentStrategy.setColorAnimationMode(mode);
  }

  /**
   * Finds the index of the given domainValue.
   * @param domainValue the domain value to search for.
   */
  public int getIndexForDomain(D domainValue) {
    return currentStrategy.getIndexForDomain(domainValue);
  }

  /**
   * Returns all domain values currently held by this layer that are visible on
   * screen.
   */
  public Set<D> getVisibleDomains() {
    // This uses the boundary from the most recent update. Before any update it is 0..0.
    return currentStrategy.getDomainsWithinBoundary(visibleBarsBoundary);
  }

  @ResultIgnorabilityUnspecified
  public boolean hasAnyChanges() {
    return currentStrategy.hasAnyChanges();
  }

  public Series<T,D> getSeries() {
    return series;
  }
}
