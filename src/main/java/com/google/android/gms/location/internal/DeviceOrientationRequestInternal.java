package com.google.android.gms.location.internal;

import androidx.annotation.Nullable;

import com.google.android.gms.location.DeviceOrientationRequest;

/**
 * A device orientation request as the service receives it, with the tag of the client part that
 * made it.
 */
public final class DeviceOrientationRequestInternal {

  @Nullable private final String tag;
  private final DeviceOrientationRequest request;

  private DeviceOrientationRequestInternal(@Nullable String tag, DeviceOrientationRequest request) {
    this.tag = tag;
    this.request = request;
  }

  public static DeviceOrientationRequestInternal create(
      @Nullable String tag, DeviceOrientationRequest request) {
    return new DeviceOrientationRequestInternal(tag, request);
  }
}
