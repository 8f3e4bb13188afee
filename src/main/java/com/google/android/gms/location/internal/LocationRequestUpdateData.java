/*
 * Holds one immutable add-or-remove instruction for location updates, built only by six factories,
 * one for each operation and receiver kind. Each factory puts its receiver in one of the listener,
 * callback and PendingIntent slots and passes null for the other two, so the non-null getter tells
 * the receiver kind. Adds also carry the request, and removes leave it null. Every factory passes
 * the result callback through.
 */
package com.google.android.gms.location.internal;

import android.app.PendingIntent;

import androidx.annotation.Nullable;

import com.google.android.gms.location.ILocationCallback;
import com.google.android.gms.location.ILocationListener;

/**
 * One change to the service's location requests in the older protocol: add a request for a
 * listener, a callback or a PendingIntent, or remove that receiver's request. The fused location
 * provider callback gets the outcome.
 */
public final class LocationRequestUpdateData {

  /**
   * Codes returned by getOperation: the three forAdd factories produce 1, and the three forRemove
   * factories produce 2.
   */
  public static final int OPERATION_ADD = 1;
  public static final int OPERATION_REMOVE = 2;

  private final int operation;
  @Nullable private final LocationRequestInternal request;
  @Nullable private final ILocationListener locationListener;
  @Nullable private final ILocationCallback locationCallback;
  @Nullable private final PendingIntent pendingIntent;
  private final IFusedLocationProviderCallback fusedLocationProviderCallback;
  @Nullable private final String listenerId;

  /**
   * Private so that only the factories build instances, which keeps the operation code consistent
   * with which receiver and request fields are filled.
   */
  private LocationRequestUpdateData(
      int operation,
      @Nullable LocationRequestInternal request,
      @Nullable ILocationListener locationListener,
      @Nullable ILocationCallback locationCallback,
      @Nullable PendingIntent pendingIntent,
      IFusedLocationProviderCallback fusedLocationProviderCallback,
      @Nullable String listenerId) {
    this.operation = operation;
    this.request = request;
    this.locationListener = locationListener;
    this.locationCallback = locationCallback;
    this.pendingIntent = pendingIntent;
    this.fusedLocationProviderCallback = fusedLocationProviderCallback;
    this.listenerId = listenerId;
  }

  public static LocationRequestUpdateData forAddLocationListener(
      LocationRequestInternal request,
      ILocationListener listener,
      IFusedLocationProviderCallback callback,
      String listenerId) {
    // A listener add carries the listener id along with the request, and the callback and
    // PendingIntent slots stay null.
    return new LocationRequestUpdateData(
        OPERATION_ADD, request, listener, null, null, callback, listenerId);
  }

  public static LocationRequestUpdateData forAddLocationCallback(
      LocationRequestInternal request,
      ILocationCallback locationCallback,
      IFusedLocationProviderCallback callback,
      String listenerId) {
    return new LocationRequestUpdateData(
        OPERATION_ADD, request, null, locationCallback, null, callback, listenerId);
  }

  public static LocationRequestUpdateData forAddPendingIntent(
      LocationRequestInternal request,
      PendingIntent pendingIntent,
      IFusedLocationProviderCallback callback) {
    // PendingIntent adds take no listener id, so it is null here.
    return new LocationRequestUpdateData(
        OPERATION_ADD, request, null, null, pendingIntent, callback, null);
  }

  public static LocationRequestUpdateData forRemoveLocationListener(
      ILocationListener listener, IFusedLocationProviderCallback callback) {
    // Removals carry neither a request nor a listener id, so the receiver set here is the only
    // field that identifies what to remove.
    return new LocationRequestUpdateData(
        OPERATION_REMOVE, null, listener, null, null, callback, null);
  }

  public static LocationRequestUpdateData forRemoveLocationCallback(
      ILocationCallback locationCallback, IFusedLocationProviderCallback callback) {
    return new LocationRequestUpdateData(
        OPERATION_REMOVE, null, null, locationCallback, null, callback, null);
  }

  public static LocationRequestUpdateData forRemovePendingIntent(
      PendingIntent pendingIntent, IFusedLocationProviderCallback callback) {
    return new LocationRequestUpdateData(
        OPERATION_REMOVE, null, null, null, pendingIntent, callback, null);
  }

  public int getOperation() {
    return operation;
  }

  /**
   * Null unless the instance came from forAddLocationListener or forRemoveLocationListener; the
   * same holds for the callback and PendingIntent getters with their own factories.
   */
  @Nullable
  public ILocationListener getLocationListener() {
    return locationListener;
  }

  @Nullable
  public ILocationCallback getLocationCallback() {
    return locationCallback;
  }

  @Nullable
  public PendingIntent getPendingIntent() {
    return pendingIntent;
  }

  public IFusedLocationProviderCallback getFusedLocationProviderCallback() {
    return fusedLocationProviderCallback;
  }
}
