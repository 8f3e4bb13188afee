package com.google.android.libraries.aplos.chart.common.axis.renders;

import com.google.android.libraries.aplos.chart.common.Animatable;
import com.google.android.libraries.aplos.chart.common.Dimensions;
import com.google.android.libraries.aplos.chart.common.Util;
import com.google.android.libraries.aplos.chart.common.axis.Tick;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.util.StringWithMetaData;

/**
 * An implementation of Tick that supports animated properties.
 *
 * @param <D> The domain type.
 */
public class AnimatedTick<D> extends Tick<D> implements Animatable {

  /**
   * Each property keeps three values: the start of the current animation, the value last drawn,
   * and the end. setAnimationPercent recomputes the drawn value between start and end.
   */
  private float origPosition;
  private float lastDrawPosition;
  private float targetPosition;
  private float origRotation;
  private float lastRotation;
  private float targetRotation;

  /**
   * Constructor.
   *
   * @param domainValue The domain value of this tick.
   * @param label The string label of this tick.
   */
  public AnimatedTick(D domainValue, CharSequence label) {
    super(domainValue, label);
  }

  /**
   * Strips any meta data from the label so that only the plain text is stored on the tick.
   */
  @Override
  public void setLabel(CharSequence label) {
    super.setLabel(StringWithMetaData.convert(label));
  }

  @Override
  protected void setDimensions(Dimensions dimensions) {
    super.setDimensions(dimensions);
  }

  @Override
  protected void setAxisBounds(Extents<Float> axisExtents) {
    super.setAxisBounds(axisExtents);
  }

  /**
   * Retrieves the last updated position for rendering.
   */
  public float getPosition() {
    return lastDrawPosition;
  }

  /**
   * Retrieves the last updated rotation for rendering.
   */
  public float getRotation() {
    return lastRotation;
  }

  /**
   * The target position this tick is animating towards.
   */
  public float getTargetPosition() {
    return targetPosition;
  }

  /**
   * Updates the tick to animate from the current position to the provided target position.
   */
  public void updateTargetPosition(float targetPosition) {
    // Starting from the last drawn position means a new target set mid-animation continues from
    // where the tick is on screen, with no jump back to the old start.
    origPosition = lastDrawPosition;
    this.targetPosition = targetPosition;
  }

  /**
   * Initialize the tick position to a specific initial state. This will set the original position,
   * but not the target position, which should be set using a call to
   * {@link AnimatedTick#updateTargetPosition}.
   */
  public void initializePosition(float initialPosition) {
    // The drawn position is set as well, so getPosition returns the initial value before any
    // animation frame runs.
    origPosition = initialPosition;
    lastDrawPosition = initialPosition;
  }

  /**
   * The target rotation this tick is animating towards.
   */
  public float getTargetRotation() {
    return targetRotation;
  }

  /**
   * Updates the tick to animate from the current rotation to the provided target rotation.
   */
  public void updateTargetRotation(float targetRotation) {
    // Like updateTargetPosition, this starts from the last drawn rotation, so a retarget
    // mid-animation does not jump.
    origRotation = lastRotation;
    this.targetRotation = targetRotation;
  }

  /**
   * Initialize the tick rotation to a specific initial state. This will set the original rotation,
   * but not the target rotation, which should be set using a call to
   * {@link AnimatedTick#updateTargetRotation}.
   */
  public void initializeRotation(float initialRotation) {
    origRotation = initialRotation;
    lastRotation = initialRotation;
  }

  // Begin interface Animatable.

  @Override
  public void setAnimationPercent(float percent) {
    // Position and rotation use the same percent, so they move in step through one animation.
    lastDrawPosition = Util.applyPercent(origPosition, targetPosition, percent);
    lastRotation = Util.applyPercent(origRotation, targetRotation, percent);
  }
}
