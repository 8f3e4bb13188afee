package com.google.android.gms.libs.platform;

import android.os.Build;

/**
 * Checks of the platform version the code runs on.
 */
public final class BuildVersionCompat {

  private BuildVersionCompat() {}

  /** Whether the device runs Android 13 (T) or later. */
  public static boolean isAtLeastT() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
  }
}
