/*
 * Static checks that forward each call, unchanged, to the Guava Preconditions method with the same
 * signature. The exceptions are therefore Guava's: IllegalArgumentException from checkArgument,
 * IllegalStateException from checkState, NullPointerException from checkNotNull and
 * IndexOutOfBoundsException from checkPositionIndex.
 */
package com.google.android.libraries.aplos.guavalite;

/**
 * Argument, state and null checks. Each call hands on to Guava's check of the same name, so the
 * messages are formatted the same way ({@code %s} placeholders).
 */
public final class Preconditions {

  /**
   * The private constructor keeps this holder of static helpers from being instantiated.
   */
  private Preconditions() {}

  public static void checkArgument(boolean expression) {
    com.google.common.base.Preconditions.checkArgument(expression);
  }

  public static void checkArgument(boolean expression, Object errorMessage) {
    com.google.common.base.Preconditions.checkArgument(expression, errorMessage);
  }

  /**
   * The message is built only when the check fails, each %s taking the next argument in turn.
   */
  public static void checkArgument(boolean expression, String errorMessageTemplate,
      Object... errorMessageArgs) {
    com.google.common.base.Preconditions.checkArgument(
        expression, errorMessageTemplate, errorMessageArgs);
  }

  /**
   * There is no checkState that takes only a boolean; every state check needs a message.
   */
  public static void checkState(boolean expression, Object errorMessage) {
    com.google.common.base.Preconditions.checkState(expression, errorMessage);
  }

  public static void checkState(boolean expression, String errorMessageTemplate,
      Object... errorMessageArgs) {
    com.google.common.base.Preconditions.checkState(
        expression, errorMessageTemplate, errorMessageArgs);
  }

  /**
   * Returns the reference itself, so the check can sit inline in an assignment.
   */
  public static <T> T checkNotNull(T reference) {
    return com.google.common.base.Preconditions.checkNotNull(reference);
  }

  public static <T> T checkNotNull(T reference, Object errorMessage) {
    return com.google.common.base.Preconditions.checkNotNull(reference, errorMessage);
  }

  public static <T> T checkNotNull(T reference, String errorMessageTemplate,
      Object... errorMessageArgs) {
    return com.google.common.base.Preconditions.checkNotNull(
        reference, errorMessageTemplate, errorMessageArgs);
  }

  /**
   * Valid positions run from 0 to size inclusive, so an index equal to size passes; the index is
   * returned.
   */
  public static int checkPositionIndex(int index, int size) {
    return com.google.common.base.Preconditions.checkPositionIndex(index, size);
  }
}
