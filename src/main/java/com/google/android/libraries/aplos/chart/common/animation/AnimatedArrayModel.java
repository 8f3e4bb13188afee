package com.google.android.libraries.aplos.chart.common.animation;

import static com.google.android.libraries.aplos.guavalite.Lists.newArrayListWithCapacity;
import static com.google.android.libraries.aplos.guavalite.Preconditions.checkPositionIndex;
import static com.google.android.libraries.aplos.guavalite.Preconditions.checkState;

import java.util.List;

/**
 * AnimatedArrayModel is a manual memory managed version of an array
 * which is animated as the value passed to {@link #setAnimationPercent} changes.
 * Each animations consists of a start and end state encoded in a fixed size Float array.
 * Values are added to the array using {@link #addTarget} calls throughout the life of the
 * of the animation.
 * <p class="note"></p>Modifying the array outside of this class should be done in tandem with
 * calls to {@link #onAddTarget}, {@link #onAnimationComplete}
 */
public class AnimatedArrayModel<D> {
  /**
   * Parallel arrays indexed 0..size-1. Their capacity is fixed at construction, so adding more
   * than max targets overruns the float arrays.
   */
  private List<D> domainValues;
  private float[] target;
  private float[] previous;
  /**
   * A null drawn marks the animation as finished, and previous is cleared along with it.
   */
  private float[] drawn;
  /**
   * A type for each item in the animation.
   */
  private int[] type;
  /**
   * The size of the data for the current animation.
   */
  private int size = 0;

  /**
   * Count of entries whose type is not Exit. Only these remain after completion.
   */
  private int keepers = 0;
  private boolean hasChanges = false;

  /**
   * Create a new mutable array container to track the value use by RelativeScaleHelpers for
   * animations.
   * @param max The maximum number of animations can hold.
   */
  public AnimatedArrayModel(int max, int percent) {
    domainValues = newArrayListWithCapacity(max);
    target = new float[max];
    drawn = new float[max];
    previous = new float[max];
    type = new int[max];
  }

  /**
   * Create an animated array model that is already in the non-animation state.
   */
  public AnimatedArrayModel(ScaledDimension<D> dimension) {
    // Just update the targets.
    domainValues = dimension.domainValues;
    // Adopts the dimension's arrays without allocating drawn, previous or type. The model
    // therefore starts complete, addTarget fails its state check, and every entry reports Update.
    target = dimension.pixelValues;
    size = dimension.sizeUsed;
    keepers = size;
    onAnimationComplete();
  }

  /**
   * Create an empty animatable array model with maximum size.
   */
  public AnimatedArrayModel(int max) {
    this(max, 0);
  }

  public ScaledDimension<D> getDimension() {
    // While animating, this exposes the interpolated values; once finished, the targets.
    return new ScaledDimension<D>(domainValues, drawn == null ? target : drawn, size);
  }

  float[] getTarget() {
    return target;
  }

  float[] getPrevious() {
    return previous;
  }

  List<D> getDomainValues() {
    return domainValues;
  }

  /**
   * Add a pair of target coordinated into the array.
   */
  public void addTarget(D domainValue, float prev, float target, @AnimationType int type) {
    checkState(!isAnimationDone(), "Attempt to add target after animation is complete.");

    // Add target
    domainValues.add(domainValue);
    this.target[size] = target;

    // Add previous
    previous[size] = prev;

    // Add drawn
    drawn[size] = prev;

    this.type[size] = type;

    // Exact float compare, so any nonzero move counts as a change.
    hasChanges |= (target != prev);
    // Called before size is incremented, so index is the slot just written.
    onAddTarget(domainValue, size);
    size++;
    if (type != AnimationType.Exit) {
      keepers++;
    }
  }

  void onAddTarget(D domainValue, int index) {
    // Derived classes can opt to do a sanity check on the value
  }

  /**
   * Update the animation values list using a completion percent.
   *
   * @param percent Must be between 0 and 1 inclusive.
   */
  public void setAnimationPercent(float percent) {
    // Do nothing if the value values are null (meaning we're done).

    if (drawn == null) {
      return;
    }

    // Check for completion.
    if (percent >= 1) {
      // Override the previous values to reach the target coordinates.
      drawn = null;
      previous = null;
      hasChanges = false;
      if (size != keepers) {
        // Remove the exit points
        List<D> newDomainValues = newArrayListWithCapacity(keepers);
        float[] keepersArray = new float[keepers];
        // Exit entries are dropped and the rest keep their relative order.
        for (int i = 0, keeperPos = 0; i < size; i++) {
          if (type[i] != AnimationType.Exit) {
            newDomainValues.add(this.domainValues.get(i));
            keepersArray[keeperPos++] = target[i];
          }
        }
        size = keepers;
        domainValues = newDomainValues;
        target = keepersArray;
        type = null;
      }
      onAnimationComplete();

      // No need to process further.
      return;
    }

    // Otherwise recompute the draw values
    for (int i = 0; i < target.length; i++) {
      // e.g. previous 10 and target 20 at percent 0.3 draw 13.
      drawn[i] = previous[i] + (target[i] - previous[i]) * percent;
    }

  }

  /**
   * Callback called when the animation completes. Note that if this method is overridden, it
   * becomes the responsibility of the derived class to clean up references or discard resource held
   * by this instance once the animation completes.
   * At the point of this call any data marked as exit will have been removed, and tools just needed
   * to process the no-animation/post-animation state can being reclamation.
   */
  void onAnimationComplete() {
    // Derived classes can opt to do some cleanup if the animation is done.
  }

  public int getSize() {
    return size;
  }

  public D getDomainValue(int index) {
    checkPositionIndex(index, size);
    return domainValues.get(index);
  }

  public boolean isAnimationDone() {
    return drawn == null;
  }

  public boolean hasNonExitData() {
    return keepers > 0;
  }

  public float getDrawValue(int index) {
    checkPositionIndex(index, size);
    return (drawn != null) ? drawn[index] : target[index];
  }

  public float getTarget(int index) {
    checkPositionIndex(index, size);
    return target[index];
  }

  public @AnimationType int getAnimationType(int index) {
    checkPositionIndex(index, size);
    // After completion type is null, so every remaining entry reports Update.
    return (type != null) ? type[index] : AnimationType.Update;
  }

  public boolean hasAnyChanges() {
    return hasChanges;
  }
}
