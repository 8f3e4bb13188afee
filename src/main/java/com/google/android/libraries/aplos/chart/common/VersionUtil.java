/*
 * Wraps view APIs whose availability depends on the platform version by checking SDK_INT against
 * JELLY_BEAN_MR1, so callers use a single code path. Below that level, text alignment calls are
 * ignored, layouts count as left-to-right, and start and end margins map onto the left and right
 * margins. gravityStart and gravityEnd return the relative Gravity constants directly, and
 * createAnimator returns a RealPercentAnimator for the given animatable.
 */
package com.google.android.libraries.aplos.chart.common;

import static com.google.android.libraries.aplos.guavalite.Preconditions.checkNotNull;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;

/**
 * A util class for version-specific code.
 *
 */
public class VersionUtil {
  public static int gravityStart() {
    return Gravity.START;
  }

  public static int gravityEnd() {
    return Gravity.END;
  }

  public static Animator createAnimator(Animatable animatable) {
    return new Animator.RealPercentAnimator(animatable);
  }

  /**
   * On older versions this does nothing, so the view keeps its existing alignment.
   */
  public static void setTextAlignment(View view, int textAligment) {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
      view.setTextAlignment(textAligment);
    }
  }

  public static boolean isLayoutRtl(View view) {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
      // This is RTL in JB MR1 and up
      return (View.LAYOUT_DIRECTION_RTL == view.getLayoutDirection());
    } else {
      // Older versions of Android are treated as always LTR
      return false;
    }
  }

  /**
   * layoutParams must be non-null. The pre-MR1 fallback to leftMargin matches isLayoutRtl treating
   * those versions as LTR, so start is the left side there.
   */
  public static int getMarginStart(MarginLayoutParams layoutParams) {
    checkNotNull(layoutParams);
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
      return layoutParams.getMarginStart();
    } else {
      return layoutParams.leftMargin;
    }
  }

  /**
   * Mirrors getMarginStart: before MR1, end is always read from rightMargin.
   */
  public static int getMarginEnd(MarginLayoutParams layoutParams) {
    checkNotNull(layoutParams);
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
      return layoutParams.getMarginEnd();
    } else {
      return layoutParams.rightMargin;
    }
  }

  /**
   * Below MR1 the value is written straight into leftMargin; on MR1 and up the relative start
   * margin is set instead.
   */
  public static void setMarginStart(MarginLayoutParams layoutParams, int marginStart) {
    checkNotNull(layoutParams);
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
      layoutParams.setMarginStart(marginStart);
    } else {
      layoutParams.leftMargin = marginStart;
    }
  }

  public static void setMarginEnd(MarginLayoutParams layoutParams, int marginEnd) {
    checkNotNull(layoutParams);
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
      layoutParams.setMarginEnd(marginEnd);
    } else {
      layoutParams.rightMargin = marginEnd;
    }
  }
}
