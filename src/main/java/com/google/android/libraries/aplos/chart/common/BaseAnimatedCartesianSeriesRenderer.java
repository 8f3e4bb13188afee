package com.google.android.libraries.aplos.chart.common;

import com.google.android.libraries.aplos.chart.common.animation.CartesianAnimationStrategy;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.Series;

/**
 * Stores the idea of the current visual state of a particular series. Ties
 * together the meaning of data housed within the series and the logic necessary
 * to animate it.
 */
public abstract class BaseAnimatedCartesianSeriesRenderer<T, D, S extends CartesianAnimationStrategy<T, D>> {

  /**
   * Holds the from and target state; the renderer only forwards progress and updates to it.
   */
  private S animationStrategy;
  private Series<T, D> series;
  private int seriesColor;
  private boolean animating;
  private boolean pathIsDirty = false;

  public BaseAnimatedCartesianSeriesRenderer(S seriesAnimationStrategy) {
    super();
    this.animationStrategy = seriesAnimationStrategy;
  }

  protected void setSeriesAnimationStrategy(S seriesAnimationStrategy) {
    this.animationStrategy = seriesAnimationStrategy;
  }

  public S getSeriesAnimationStrategy() {
    return animationStrategy;
  }

  /**
   * Moves each datum on a line towards its corresponding target y-coordinate.
   * Where the pass is less than 1 it stores an animation state of the snapshot of
   * the current motion. At 1, animation is complete and the current position is
   * set to the target position.
   */
  synchronized public void setAnimationPercent(float pass) {
    // Any pass below 1 counts as animating; a pass of 1 or more ends the animation.
    animating = pass < 1;
    animationStrategy.setAnimationPercent(pass);
    // Every step invalidates the path so the next draw rebuilds it; subclasses clear the flag with
    // markPathClean.
    markPathDirty();
  }

  public Series<T, D> getSeries() {
    return series;
  }

  protected boolean isAnimating() {
    return animating;
  }

  /**
   * Update the renderer with {@code series}, retaining the existing data as the
   * from state for animation.
   */
  synchronized public void update(Scale<D> domainScale, Scale<Double> measureScale, Series<T, D> series,
      Accessor<T, D> domainAccessor, boolean animate) {
    // Synchronized with setAnimationPercent, so a new target cannot interleave with an animation
    // step.
    this.series = series;
    // The strategy receives the new series as its target while keeping its current state as the
    // start.
    animationStrategy.updateTarget(domainScale, measureScale, domainAccessor, series);
    if (!animate) {
      setAnimationPercent(1f);
    }
    markPathDirty();
  }

  public int getSeriesColor() {
    return seriesColor;
  }

  public void setSeriesColor(int seriesColor) {
    this.seriesColor = seriesColor;
  }

  /**
   * Returns true if the animation completed all the animation cycles and should
   * be removed from the chart to prevent ghost animation.
   */
  public boolean readyToRemove() {
    // True only once the strategy holds no data, meaning the series has animated out completely.
    return animationStrategy.getDataLength() == 0;
  }

  /**
   * Returns the number of stored data elements in the renderer. Used primarily
   * for determining how far an animation has progressed.
   */
  public int getDataLength() {
    return animationStrategy.getDataLength();
  }

  protected void markPathDirty() {
    pathIsDirty = true;
  }

  protected boolean isPathDirty() {
    return pathIsDirty;
  }

  protected void markPathClean() {
    pathIsDirty = false;
  }
}
