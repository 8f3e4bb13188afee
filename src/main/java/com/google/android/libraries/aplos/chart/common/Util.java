package com.google.android.libraries.aplos.chart.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

/**
 * Utility methods for the charting library.
 */
public class Util {
  public static final int UNRESTRICTED_SIZE = -1;

  /**
   * Ratios from the last call that had a context, reused when a later call passes null. They start
   * at 1, so without a context dips and sp pass through unchanged.
   */
  private static float prevDipToPixelRatio = 1;
  private static float prevScaledPixelToPixelRatio = 1;

  /**
   * Fills both cached ratios so that later calls with a null context still convert correctly.
   */
  public static void init(Context context) {
    dipToPixels(context, 1);
    scaledPixelsToPixels(context, 1);
  }

  /** Convert dips value to pixels. */
  public static float dipToPixels(Context context, float dips) {
    if (context != null) {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      // Pixels per dip for this display, e.g. 2.0 on a 320 dpi screen.
      prevDipToPixelRatio = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
          1 /* value */, metrics);
    }
    return prevDipToPixelRatio * dips;
  }

  /** Convert scaled pixels value to pixels. */
  public static float scaledPixelsToPixels(Context context, float scaledPixelValue) {
    if (context != null) {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      // The sp ratio includes the user's font scale as well as density.
      prevScaledPixelToPixelRatio = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
          1 /* value */, metrics);
    }
    return prevScaledPixelToPixelRatio * scaledPixelValue;
  }

  /** Convert pixel values to scaled pixel. */
  public static float pixelsToScaledPixels(Context context, float pixelValue) {
    if (context != null) {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      // Updates the same cached ratio as scaledPixelsToPixels.
      prevScaledPixelToPixelRatio = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
          1 /* value */, metrics);
    }
    return pixelValue / prevScaledPixelToPixelRatio;
  }

  public static boolean isBetweenInclusive(float test, float v1, float v2) {
    return isBetweenInclusive(test, v1, v2, 0);
  }

  /**
   * Bounds may be given in either order, and wiggleRoom widens both ends, e.g. test 11 with bounds
   * 10..0 and wiggleRoom 1 passes.
   */
  public static boolean isBetweenInclusive(float test, float v1, float v2, int wiggleRoom) {
    return test >= Math.min(v1, v2) - wiggleRoom && test <= Math.max(v1, v2) + wiggleRoom;
  }

  /** Backwards compatible version of margin start. */
  public static void setMarginStart(TableRow.LayoutParams params, int margin) {
    // Below API 17 there is no start margin, so the left margin is used. setMargins also zeroes
    // the top, right and bottom margins.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
      params.setMarginStart(margin);
    } else {
      params.setMargins(margin, 0, 0, 0);
    }
  }

  /**
   * Given the measure spec information and other layout information, determine the amount of space
   * , if any, that should be used.
   */
  public static int getAvailableDimensionSize(int measureSpec, int layoutParamsDimensionSize) {
    // AT_MOST and EXACTLY both give the spec size. Only UNSPECIFIED falls through to the layout
    // params.
    int mode = View.MeasureSpec.getMode(measureSpec);
    switch (mode) {
      case View.MeasureSpec.AT_MOST:
      case View.MeasureSpec.EXACTLY:
        // This component is the size specified by the input measuredSpecs
        return View.MeasureSpec.getSize(measureSpec);
        // CHECKSTYLE:OFF
    }
    // CHECKSTYLE:ON

    // This component has the size specified in the layout param for this component.
    switch (layoutParamsDimensionSize) {
      // MATCH_PARENT and WRAP_CONTENT give no fixed size. Any other value is taken as an explicit
      // pixel size.
      case ViewGroup.LayoutParams.MATCH_PARENT:
      case ViewGroup.LayoutParams.WRAP_CONTENT:
        return UNRESTRICTED_SIZE;
        // CHECKSTYLE:OFF
    }
    // CHECKSTYLE:ON
    return layoutParamsDimensionSize;
  }

  /**
   * Clamps a number between a minimum and maximum range.
   */
  public static float clamp(float amt, float low, float high) {
    // If low is greater than high, the result is always low.
    return Math.max(low, Math.min(high, amt));
  }

  /**
   * Clamps a number between a minimum and maximum range.
   */
  public static int clamp(int amt, int low, int high) {
    return Math.max(low, Math.min(high, amt));
  }

  /**
   * Convenience function for applying a percentage to a difference, linearly interpolating
   * from min to max.
   *
   * @param min the starting value, returned at a percent of 0
   * @param max the value being tweened to, returned at a percent of 1
   * @param normPercent the normalized percent. The percentage varies between 0 and 1
   * @return the result of normPercent applied to max-min
   */
  public static float applyPercent(float min, float max, float normPercent) {
    // Equal to min + (max - min) * normPercent, e.g. min 10, max 20 and 0.25 give 12.5. Values
    // outside 0..1 extrapolate rather than clamp.
    return max - (max - min) * (1 - normPercent);
  }
}
