/*
 * Declares the calls a client makes on the location service: last location and availability, a
 * one-shot current location, location receiver registration, mock and injected locations,
 * flushing, request updates, passive Wi-Fi scans, settings checks and geofences. Most calls report
 * back through a callback binder passed with them. getLastAvailabilityWithPackage, getLastLocation
 * and getCurrentLocation return a value directly. Stub only resolves objects that live in this
 * process.
 */
package com.google.android.gms.location.internal;

import android.app.PendingIntent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.common.internal.ICancelToken;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LastLocationRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;

/**
 * Binder interface of the location service that LocationClientImpl connects to.
 */
public interface IGoogleLocationManagerService extends IInterface {

  LocationAvailability getLastAvailabilityWithPackage(String packageName) throws RemoteException;

  void getLastLocationWithRequest(LastLocationRequest request, ILocationStatusCallback callback)
      throws RemoteException;

  Location getLastLocation() throws RemoteException;

  /**
   * The location arrives later through the callback, while the returned token lets the caller
   * cancel the pending request.
   */
  ICancelToken getCurrentLocation(CurrentLocationRequest request, ILocationStatusCallback callback)
      throws RemoteException;

  /**
   * Registration and unregistration both name their target by a LocationReceiver, and the status
   * callback reports the outcome.
   */
  void registerLocationClient(
      LocationReceiver receiver, LocationRequest request, IStatusCallback callback)
      throws RemoteException;

  void unregisterLocationClient(LocationReceiver receiver, IStatusCallback callback)
      throws RemoteException;

  /**
   * In this older-protocol form the result callback travels inside the data object instead of as a
   * separate argument, and updateDeviceOrientationRequest works the same way.
   */
  void updateLocationRequest(LocationRequestUpdateData data) throws RemoteException;

  /**
   * The plain and WithCallback variants of the mock and inject calls take the same inputs, and
   * only the WithCallback ones get a status back.
   */
  void setMockMode(boolean isMockMode) throws RemoteException;

  void setMockModeWithCallback(boolean isMockMode, IStatusCallback callback) throws RemoteException;

  void setMockLocation(Location location) throws RemoteException;

  void setMockLocationWithCallback(Location location, IStatusCallback callback)
      throws RemoteException;

  void injectLocation(Location location, int mockLocationType) throws RemoteException;

  void injectLocationWithCallback(Location location, int mockLocationType, IStatusCallback callback)
      throws RemoteException;

  void flushLocations(IFusedLocationProviderCallback callback) throws RemoteException;

  void updateDeviceOrientationRequest(DeviceOrientationRequestUpdateData data)
      throws RemoteException;

  void requestPassiveWifiScans(PendingIntent pendingIntent) throws RemoteException;

  void checkLocationSettings(
      LocationSettingsRequest request, ISettingsCallbacks callback, String packageName)
      throws RemoteException;

  void addGeofenceByGeofencingRequest(
      GeofencingRequest request, PendingIntent pendingIntent, IGeofencerCallbacks callback)
      throws RemoteException;

  void removeGeofencesByPendingIntent(
      PendingIntent pendingIntent, IGeofencerCallbacks callback, String packageName)
      throws RemoteException;

  void removeGeofencesByRequestIds(
      String[] geofenceRequestIds, IGeofencerCallbacks callback, String packageName)
      throws RemoteException;

  /** The local binder side, attached under DESCRIPTOR so the receiving process can find it. */
  abstract class Stub extends Binder implements IGoogleLocationManagerService {
    public static final String DESCRIPTOR =
        "com.google.android.gms.location.internal.IGoogleLocationManagerService";

    public Stub() {
      // Registering this object under DESCRIPTOR is what lets asInterface find it through
      // queryLocalInterface; without this, even a binder of this process would give null.
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * The service object behind a binder of this process. There is no proxy for a binder of
     * another process, so such a binder gives null.
     */
    public static IGoogleLocationManagerService asInterface(IBinder binder) {
      // A null binder gives null rather than an exception.
      if (binder == null) {
        return null;
      }
      IInterface local = binder.queryLocalInterface(DESCRIPTOR);
      // The instanceof check also gives null when some other object is attached under the same
      // descriptor.
      return local instanceof IGoogleLocationManagerService
          ? (IGoogleLocationManagerService) local
          : null;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
