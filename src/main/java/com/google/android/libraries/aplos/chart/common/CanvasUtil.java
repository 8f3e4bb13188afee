package com.google.android.libraries.aplos.chart.common;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.google.android.libraries.aplos.guavalite.Preconditions;

/**
 * This utility class is useful for handling cases like disabling hardware
 * acceleration since not all Canvas hardware accelerated drawing methods are
 * supported on every API level.
 */
public class CanvasUtil {
  /**
   * These are the relevant draw methods that must be supported by one of the
   * hardware accelerated drawing frameworks.
   */
  public enum Feature {
    /**
     * PATH_EFFECT requires level 1000, so it reports no hardware support on any device whose
     * SDK_INT is below that.
     */
    CLIP_PATH(17), CLIP_RECT(17), PATH_EFFECT(1000/* not supported */);

    private int requiredVersion;

    private Feature(int requiredVersion) {
      this.requiredVersion = requiredVersion;
    }

    /**
     * @return whether the feature can successfully use hardware acceleration.
     */
    public boolean canUseHardwareAcceleration() {
      // Equal API levels count as supported.
      return Build.VERSION.SDK_INT >= requiredVersion;
    }
  }

  /**
   * If the view is not already using a software layer this will check to see if any of the given
   * features is hardware only and if so set the layer type to software, disabling hardware
   * acceleration.
   */
  public static void maybeDisableAcceleration(View view, Feature... features) {
    // Nothing changes when the view already has a software layer or no features are given.
    if (isHardwareAccelerationAvailable() && view.getLayerType() != View.LAYER_TYPE_SOFTWARE) {
      for (Feature feature : features) {
        if (!feature.canUseHardwareAcceleration()) {
          Log.i(CanvasUtil.class.getSimpleName(), "Feature: " + feature.name()
              + " caused hardware acceleration to be disabled for view: " +
              view.getClass().getSimpleName());
          // One unsupported feature is enough to switch the whole view to software, so the loop
          // stops here.
          view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
          break;
        }
      }
    }
  }

  /**
   * If the canvas supports hardware acceleration this will check to see if the give feature is
   * supported.
   */
  public static boolean canUseFeature(View view, Feature... features) {
    // A software layer or an empty feature list yields true. Otherwise every feature must meet its
    // API level.
    if (isHardwareAccelerationAvailable() && view.getLayerType() != View.LAYER_TYPE_SOFTWARE) {
      for (Feature feature : features) {
        if (!feature.canUseHardwareAcceleration()) {
          return false;
        }
      }
    }
    return true;
  }

  // Fail safe for no support for hardware accelerated drawing.
  private static boolean isHardwareAccelerationAvailable() {
    // Always true, so the checks above depend only on layer type and feature API levels.
    return true;
  }

  /**
   * Draws a set of lines on a Canvas simulating dashed pattern by drawing one line per dash,
   * sequentially.
   * @param canvas Canvas on which to paint lines.
   * @param startX
   * @param startY
   * @param stopX
   * @param stopY
   * @param paint
   * @param dashPattern the array specifiying alternate dashes and spaces
   */
  public static void drawDashedPatternLineWithoutPathEffect(Canvas canvas, float startX,
      float startY, float stopX, float stopY, Paint paint, float[] dashPattern) {
    Preconditions.checkArgument(dashPattern.length > 0, "dashPattern must have some elements");
    // Entries are read as dash, gap pairs, so dashIndex + 1 must always exist.
    Preconditions.checkArgument(dashPattern.length % 2 == 0, "dashPattern length must be even");

    // Compute the total length and slopes
    float length = (float) Math.sqrt((stopX - startX) * (stopX - startX)
        + (stopY - startY) * (stopY - startY));
    // Unit direction vector. A zero-length line gives 0/0 (NaN) here, but then the loop below
    // never runs.
    float deltaX = (stopX - startX) / length;
    float deltaY = (stopY - startY) / length;

    float stopFirst, startSecond, stopSecond, xStart, xStop, yStart, yStop, traversedLength = 0;
    int dashIndex = 0;
    // Each pass draws one dash and then skips one gap, wrapping through the pattern. Example: for
    // length 7 and pattern {3, 2}, dashes cover 0–3 and 5–7, with the second clipped to the
    // remaining 2. If every entry is zero, traversedLength never grows and the loop does not end.
    while (traversedLength < length) {
      stopFirst = Math.min(dashPattern[dashIndex], (length - traversedLength));
      xStart = startX + traversedLength * deltaX;
      xStop = startX + (traversedLength + stopFirst) * deltaX;
      yStart = startY + traversedLength * deltaY;
      yStop = startY + (traversedLength + stopFirst) * deltaY;
      canvas.drawLine(xStart, yStart, xStop, yStop, paint);
      traversedLength += stopFirst;
      startSecond = dashPattern[dashIndex + 1];
      traversedLength += startSecond;
      dashIndex = (dashIndex + 2) % dashPattern.length;
    }
  }
}
