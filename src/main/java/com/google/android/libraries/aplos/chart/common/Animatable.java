package com.google.android.libraries.aplos.chart.common;

/**
 * Something that moves from its previous state to its target state as an animation runs.
 */
public interface Animatable {
  /**
   * @param percent the animation progress, from 0 (previous state) to 1 (target state).
   */
  void setAnimationPercent(float percent);
}
