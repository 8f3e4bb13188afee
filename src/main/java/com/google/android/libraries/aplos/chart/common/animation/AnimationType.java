package com.google.android.libraries.aplos.chart.common.animation;

/**
 * The type of animation to apply to an array item during animation.
 */
public @interface AnimationType {
  /*
   * Exit.
   */
  public static final int Exit = 0;
  /**
   * Enter.
   */
  public static final int Enter = 1;
  /**
   * Update of an existing item.
   */
  public static final int Update = 2;
}
