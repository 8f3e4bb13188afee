package com.google.android.libraries.aplos.chart.common.animation;

import com.google.android.libraries.aplos.chart.util.ColorUtils;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Supports animating arrays of colors.
 */
public class ColorAnimatedArrayModel {
  /**
   * Animation mode for color animations.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface ColorAnimationMode {}

  /**
   * Every method that switches on the mode throws AssertionError for any value other than these
   * three.
   */
  public static final int COLOR_ANIMATION_MODE_GRADUAL = 0;  // default
  public static final int COLOR_ANIMATION_MODE_AT_START = 1;
  public static final int COLOR_ANIMATION_MODE_AT_END = 2;
  private @ColorAnimationMode int animationMode = COLOR_ANIMATION_MODE_GRADUAL;

  /**
   * Array of the drawn values.
   */
  private int[] drawn;

  /**
   * The target values. This array is shared across all animation states, and the animation will
   * only write to it after the animation is complete. Individual updates to the array are
   * abstracted away behind the {@link ColorDimension}, which is immutable.
   */
  private int[] target;

  /**
   * Array of the starting values.
   */
  private int[] previous;

  /**
   * Array of the animation types.
   */
  private int[] type;

  /**
   * Current size of the arrays. Not thread safe.
   */
  private int size = 0;

  /**
   * Number of target (not in exiting state) values that will continue to exist after the
   * animation completes.
   */
  private int keepers = 0;

  /**
   * Set when any added point has a previous color that differs from its target color, and cleared
   * only when the animation reaches 100%.
   */
  private boolean hasChanges = false;

  /**
   * Constructs an animated array of the given maximum array length. It is the caller's
   * responsibility to ensure that this size is sufficient.
   *
   * @param maxSize The maximum number of entries to be contained in the array.
   */
  public ColorAnimatedArrayModel(int maxSize) {
    // All four arrays share the same fixed length. Adding more than maxSize targets fails with
    // ArrayIndexOutOfBoundsException.
    target = new int[maxSize];
    drawn = new int[maxSize];
    previous = new int[maxSize];
    type = new int[maxSize];
  }

  /**
   * Constructs a static array from then given colorDimension.
   */
  public ColorAnimatedArrayModel(ColorDimension colorDimension) {
    // The dimension's array is kept by reference, not copied. Because drawn stays null, this model
    // counts as done from the start and accepts no targets.
    target = colorDimension.colorValues;
    keepers = size = colorDimension.sizeUsed;
    // drawn, previous and type are never used since all are existing points
  }

  /**
   * The animation mode determines what color the transition points will start at.
   */
  public void setAnimationMode(@ColorAnimationMode int animationMode) {
    this.animationMode = animationMode;

    // Override drawn to be what the new point will be.
    if (isAnimationDone()) {
      // Once done, drawn is null and there is nothing to overwrite.
      return;
    }
    switch (animationMode) {
      case COLOR_ANIMATION_MODE_GRADUAL:
      case COLOR_ANIMATION_MODE_AT_END:
        // Gradual and at-end modes start from the previous colors, while at-start shows the target
        // colors immediately.
        System.arraycopy(previous, 0, drawn, 0, size);
        break;
      case COLOR_ANIMATION_MODE_AT_START:
        System.arraycopy(target, 0, drawn, 0, size);
        break;
      default:
        throw new AssertionError("Bad animation mode");
    }
  }

 /**
  * Returns the color dimension for this container. The state of the returned object will always
  * remain the same (even after the animation completes), but its drawn state will represent the
  * drawn state of the animation at the time of this call.
  */
 public ColorDimension getDimension() {
    // After completion drawn is null, so callers get the target array instead.
    return new ColorDimension(drawn == null ? target : drawn, size);
  }

  /**
   * Appends a new target into the array. May only be called if the animation is not done. After
   * the call the size of the array is incremented by 1.
   *
   * @param previous The previous value.
   * @param target The target value.
   * @param type The animation type of the point; 0 marks a point that is dropped once the
   *     animation completes.
   */
  public void addTarget(int previous, int target, int type) {
    Preconditions.checkState(!isAnimationDone(), "Attempt to add target after animation is "
        + "complete.");
    this.target[size] = target;
    this.previous[size] = previous;
    this.type[size] = type;
    // A point whose color does not change does not count as a change.
    hasChanges |= (previous != target);
    switch (animationMode) {
      case COLOR_ANIMATION_MODE_GRADUAL:
      case COLOR_ANIMATION_MODE_AT_END:
        drawn[size] = previous;
        break;
      case COLOR_ANIMATION_MODE_AT_START:
        drawn[size] = target;
        break;
      default:
        throw new AssertionError("Bad animation mode");
    }
    size++;
    // Type 0 marks an exiting point, and every other type counts toward keepers.
    if (type != AnimationType.Exit) {
      keepers++;
    }
  }

  /**
   * Set the animation status to a certain percent (in terms of total percent animated).
   * When 1.0 is reached and the work for the remaining values is completed, isAnimationDone()
   * will return true from then on.
   */
  public void setAnimationPercent(float percentAnimated) {
    if (drawn == null) {
      // animation is already done
      return;
    }
    // Reaching 1 releases drawn and previous, so isAnimationDone() stays true from here on and
    // later calls return early.
    if (percentAnimated >= 1.f) {
      this.drawn = null;
      this.previous = null;
      hasChanges = false;
      // Just drop the exiting values from the arrays.
      if (size != keepers) {
        int[] newTarget = new int[keepers];
        int k = 0;
        for (int i = 0; i < size; i++) {
          if (type[i] == AnimationType.Exit) {
            continue;
          }
          newTarget[k++] = target[i];
        }
        size = keepers;
        target = newTarget;
        this.type = null;
      }
    } else {
      // In at-start and at-end modes, drawn is left unchanged until completion. In at-end mode the
      // colors switch only when getDrawValue falls back to target.
      switch (animationMode) {
        case COLOR_ANIMATION_MODE_GRADUAL:
          for (int i = 0; i < target.length; i++) {
            drawn[i] = ColorUtils.interpolateRGB(previous[i], target[i], percentAnimated);
          }
          break;
        case COLOR_ANIMATION_MODE_AT_START:
        case COLOR_ANIMATION_MODE_AT_END:
          break;
        default:
          throw new AssertionError("Bad animation mode");
      }
    }
  }

  /**
   * @return Current size of the array.
   */
  public int getSize() {
    return size;
  }

  /**
   * @return Whether the animation is ended (reached 100% and finished cleanup code).
   */
  public boolean isAnimationDone() {
    return drawn == null;
  }

  /**
   * @return Whether or not there is any data in this container after the animation has completed.
   */
  public boolean hasNonExitData() {
    return keepers > 0;
  }

  /**
   * @return Drawn color array element at the given index. Should be used when the animation has not
   *         completed.
   */
  public int getDrawValue(int index) {
    Preconditions.checkPositionIndex(index, size);
    return drawn != null ? drawn[index] : target[index];
  }

  /**
   * @return Target color array element at the given index.
   */
  public int getTarget(int index) {
    Preconditions.checkPositionIndex(index, size);
    return target[index];
  }

  /**
   * @return Animation type at the given index.
   */
  public int getAnimationType(int index) {
    Preconditions.checkPositionIndex(index, size);
    return type != null ? type[index] : AnimationType.Update;
  }
  
  /**
   * Returns if any of the colors in the animator are changing value.
   */
  public boolean hasAnyChanges() {
    return hasChanges;
  }
}
