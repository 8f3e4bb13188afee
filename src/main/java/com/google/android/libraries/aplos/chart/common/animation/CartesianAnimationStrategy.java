package com.google.android.libraries.aplos.chart.common.animation;

import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.Series;

import java.util.Set;

/**
 * Interface for providing animation of cartesian datasets for which animation is required.
 * 
 * @param <T> The data type of the series.
 * @param <D> The domain value type.
 */
public interface CartesianAnimationStrategy<T, D> {

  /**
   * Returns the domain axis position for a given data point.
   */
  float getDomainPxAt(int i);

  /**
   * Returns the measure axis position for a given data point.
   */
  float getMeasurePxAt(int i);

  /**
   * Returns the measure axis offset position for a given data point.
   */
  float getMeasureOffsetPxAt(int i);

  /**
   * Returns the number of data points after animation (not necessarily current number).
   */
  int getDataLength();

  /**
   * Returns the domain type value for a given data point.
   */
  D getDomainValueAt(int i);

  /**
   * Returns the measure type value for a given data point.
   */
  Double getMeasureValueAt(int i);

  /**
   * Returns the color that should be used for the given data index.
   */
  int getColorAt(int i);

  /**
   * Sets the desired color animation mode. The default is COLOR_ANIMATION_MODE_GRADUAL.
   */
  void setColorAnimationMode(int mode);

  /**
   * Gets the current color animation mode used to determine the colors returned by getColorAt().
   */
  int getColorAnimationMode();

  /**
   * Updates the strategy instance's target to the new dataset.
   */
  void updateTarget(Scale<D> domainScale, Scale<Double> measureScale, Accessor<T, D> accessor,
      Series<T, D> series);

  /**
   * @return a set of all domain values whose data points lie within the given boundary.
   */
  Set<D> getDomainsWithinBoundary(Extents<Float> boundary);

  /**
   * Returns the index in the data set for the given domain value or -1 if it cannot be found.
   */
  int getIndexForDomain(D domain);

  /**
   * Returns the datum payload for a given data. Animation providers that are not able to provide
   * such will return null.
   */
  T getDatumPayloadAt(int i);

  /**
   * Returns true if this animation strategy has any data that is waiting to be animated, or if the
   * domain positions are not at the target positions. Used to determine if the animation is
   * finished.
   */
  boolean hasAnyChanges();

  /**
   * Updates the animation to the current pct.
   */
  void setAnimationPercent(float animationPercent);
}
