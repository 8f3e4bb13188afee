/*
 * Holds one immutable add-or-remove instruction for device orientation updates, built only through
 * two factories, so the operation code always matches the fields they fill. An add fills the
 * request, listener and result callback. A remove fills the listener and callback and leaves the
 * request null, so the listener alone names what is removed.
 */
package com.google.android.gms.location.internal;

import androidx.annotation.Nullable;

import com.google.android.gms.location.IDeviceOrientationListener;

/**
 * One change to the service's device orientation requests: add a request for a listener, or
 * remove that listener's request. The fused location provider callback gets the outcome.
 */
public final class DeviceOrientationRequestUpdateData {

  /**
   * Codes returned by getOperation: forAddDeviceOrientationListener produces 1 and
   * forRemoveDeviceOrientationListener produces 2, and no other value is ever set.
   */
  public static final int OPERATION_ADD = 1;
  public static final int OPERATION_REMOVE = 2;

  private final int operation;
  @Nullable private final DeviceOrientationRequestInternal request;
  private final IDeviceOrientationListener listener;
  private final IFusedLocationProviderCallback fusedLocationProviderCallback;

  private DeviceOrientationRequestUpdateData(
      int operation,
      @Nullable DeviceOrientationRequestInternal request,
      IDeviceOrientationListener listener,
      IFusedLocationProviderCallback fusedLocationProviderCallback) {
    this.operation = operation;
    this.request = request;
    this.listener = listener;
    this.fusedLocationProviderCallback = fusedLocationProviderCallback;
  }

  public static DeviceOrientationRequestUpdateData forAddDeviceOrientationListener(
      DeviceOrientationRequestInternal request,
      IDeviceOrientationListener listener,
      IFusedLocationProviderCallback callback) {
    return new DeviceOrientationRequestUpdateData(OPERATION_ADD, request, listener, callback);
  }

  public static DeviceOrientationRequestUpdateData forRemoveDeviceOrientationListener(
      IDeviceOrientationListener listener, IFusedLocationProviderCallback callback) {
    // A removal carries no request, so the request field is null and only the listener and
    // callback are set.
    return new DeviceOrientationRequestUpdateData(OPERATION_REMOVE, null, listener, callback);
  }

  public int getOperation() {
    return operation;
  }

  public IDeviceOrientationListener getDeviceOrientationListener() {
    return listener;
  }

  public IFusedLocationProviderCallback getFusedLocationProviderCallback() {
    return fusedLocationProviderCallback;
  }
}
