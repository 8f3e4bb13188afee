// Stand-in for the host side of Google Play services' location service, which cannot run here. It
// is the service broker that the bind of GmsClient reaches, and behind it an
// IGoogleLocationManagerService that keeps registered listeners and callbacks, completes every
// request with a success status, and delivers the locations and orientations it is given.
// PendingIntent receivers are kept but get no deliveries.
package com.google.android.location.internal;

import android.app.PendingIntent;
import android.location.Location;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.ICancelToken;
import com.google.android.gms.common.internal.IGmsCallbacks;
import com.google.android.gms.common.internal.IGmsServiceBroker;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.DeviceOrientation;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.IDeviceOrientationListener;
import com.google.android.gms.location.ILocationCallback;
import com.google.android.gms.location.ILocationListener;
import com.google.android.gms.location.LastLocationRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.internal.DeviceOrientationRequestUpdateData;
import com.google.android.gms.location.internal.FusedLocationProviderResult;
import com.google.android.gms.location.internal.IFusedLocationProviderCallback;
import com.google.android.gms.location.internal.IGeofencerCallbacks;
import com.google.android.gms.location.internal.IGoogleLocationManagerService;
import com.google.android.gms.location.internal.ILocationStatusCallback;
import com.google.android.gms.location.internal.ISettingsCallbacks;
import com.google.android.gms.location.internal.LocationReceiver;
import com.google.android.gms.location.internal.LocationRequestUpdateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The service broker; every service request gets the location service. */
public final class GoogleLocationManagerService extends IGmsServiceBroker.Stub {

  private final LocationManager service = new LocationManager();

  @Override
  public void getService(IGmsCallbacks callbacks, GetServiceRequest request) {
    try {
      callbacks.onPostInitComplete(ConnectionResult.SUCCESS, service, null);
    } catch (RemoteException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Delivers a location to every registered listener and callback and to pending requests. */
  public void deliverLocation(Location location) throws RemoteException {
    service.lastLocation = location;
    for (ILocationListener listener : new ArrayList<>(service.listeners)) {
      listener.onLocationChanged(location);
    }
    for (ILocationCallback callback : new ArrayList<>(service.callbacks)) {
      callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
    }
    List<ILocationStatusCallback> waiting = new ArrayList<>(service.currentLocationCallbacks);
    service.currentLocationCallbacks.clear();
    for (ILocationStatusCallback callback : waiting) {
      callback.onResult(Status.RESULT_SUCCESS, location);
    }
  }

  /** Delivers an orientation to every registered orientation listener. */
  public void deliverOrientation(DeviceOrientation orientation) throws RemoteException {
    for (IDeviceOrientationListener listener : new ArrayList<>(service.orientationListeners)) {
      listener.onDeviceOrientationChanged(orientation);
    }
  }

  public boolean isMockMode() {
    return service.mockMode;
  }

  /** The location callbacks that are registered for updates. */
  public List<ILocationCallback> getLocationCallbacks() {
    return service.callbacks;
  }

  /** The PendingIntents that geofences are registered for. */
  public List<PendingIntent> getGeofencePendingIntents() {
    return service.geofencePendingIntents;
  }

  private static final class LocationManager extends IGoogleLocationManagerService.Stub {
    final List<ILocationListener> listeners = new ArrayList<>();
    final List<ILocationCallback> callbacks = new ArrayList<>();
    final List<PendingIntent> pendingIntents = new ArrayList<>();
    final List<IDeviceOrientationListener> orientationListeners = new ArrayList<>();
    final List<ILocationStatusCallback> currentLocationCallbacks = new ArrayList<>();
    final List<PendingIntent> geofencePendingIntents = new ArrayList<>();
    Location lastLocation;
    boolean mockMode;

    @Override
    public LocationAvailability getLastAvailabilityWithPackage(String packageName) {
      // No availability is tracked.
      return null;
    }

    @Override
    public void getLastLocationWithRequest(
        LastLocationRequest request, ILocationStatusCallback callback)
        throws RemoteException {
      callback.onResult(Status.RESULT_SUCCESS, lastLocation);
    }

    @Override
    public Location getLastLocation() {
      return lastLocation;
    }

    /**
     * The request is ignored: the callback waits for the next deliverLocation even when
     * lastLocation is set, and never times out, whereas the public service may answer from a
     * cached location newer than getMaxUpdateAgeMillis and gives up after getDurationMillis.
     */
    @Override
    public ICancelToken getCurrentLocation(
        CurrentLocationRequest request, ILocationStatusCallback callback) {
      // Answered by the next delivered location, unless cancelled first.
      currentLocationCallbacks.add(callback);
      return new ICancelToken.Stub() {
        @Override
        public void cancel() {
          currentLocationCallbacks.remove(callback);
        }
      };
    }

    /**
     * The LocationRequest is ignored: each registered listener and callback gets every delivered
     * location at once, whatever its interval or priority, whereas the public service paces
     * deliveries by the request.
     */
    @Override
    public void registerLocationClient(
        LocationReceiver receiver, LocationRequest request, IStatusCallback callback)
        throws RemoteException {
      remove(receiver.getOldBinderReceiver(), null);
      add(receiver.getType(), receiver.getBinderReceiver(), receiver.getPendingIntentReceiver());
      callback.onResult(Status.RESULT_SUCCESS);
    }

    @Override
    public void unregisterLocationClient(LocationReceiver receiver, IStatusCallback callback)
        throws RemoteException {
      remove(receiver.getBinderReceiver(), receiver.getPendingIntentReceiver());
      callback.onResult(Status.RESULT_SUCCESS);
    }

    @Override
    public void updateLocationRequest(LocationRequestUpdateData data)
        throws RemoteException {
      IBinder binder =
          data.getLocationListener() != null
              ? data.getLocationListener().asBinder()
              : data.getLocationCallback() != null ? data.getLocationCallback().asBinder() : null;
      if (data.getOperation() == LocationRequestUpdateData.OPERATION_ADD) {
        int type =
            data.getLocationListener() != null
                ? LocationReceiver.TYPE_LISTENER
                : data.getLocationCallback() != null
                    ? LocationReceiver.TYPE_CALLBACK
                    : LocationReceiver.TYPE_PENDING_INTENT;
        add(type, binder, data.getPendingIntent());
      } else {
        remove(binder, data.getPendingIntent());
      }
      succeed(data.getFusedLocationProviderCallback());
    }

    private void add(int type, IBinder binder, PendingIntent pendingIntent) {
      if (type == LocationReceiver.TYPE_LISTENER) {
        listeners.add(
            (ILocationListener) binder.queryLocalInterface(ILocationListener.Stub.DESCRIPTOR));
      } else if (type == LocationReceiver.TYPE_CALLBACK) {
        callbacks.add(
            (ILocationCallback) binder.queryLocalInterface(ILocationCallback.Stub.DESCRIPTOR));
      } else {
        pendingIntents.add(pendingIntent);
      }
    }

    private void remove(IBinder binder, PendingIntent pendingIntent) {
      listeners.removeIf(listener -> listener.asBinder() == binder);
      callbacks.removeIf(callback -> callback.asBinder() == binder);
      pendingIntents.remove(pendingIntent);
    }

    @Override
    public void setMockMode(boolean isMockMode) {
      mockMode = isMockMode;
    }

    @Override
    public void setMockModeWithCallback(boolean isMockMode, IStatusCallback callback)
        throws RemoteException {
      setMockMode(isMockMode);
      callback.onResult(Status.RESULT_SUCCESS);
    }

    /** In mock mode the mock location becomes the last location; otherwise it is dropped. */
    @Override
    public void setMockLocation(Location location) {
      if (mockMode) {
        lastLocation = location;
      }
    }

    @Override
    public void setMockLocationWithCallback(Location location, IStatusCallback callback)
        throws RemoteException {
      setMockLocation(location);
      callback.onResult(Status.RESULT_SUCCESS);
    }

    @Override
    public void injectLocation(Location location, int mockLocationType) {
      lastLocation = location;
    }

    @Override
    public void injectLocationWithCallback(
        Location location, int mockLocationType, IStatusCallback callback)
        throws RemoteException {
      injectLocation(location, mockLocationType);
      callback.onResult(Status.RESULT_SUCCESS);
    }

    /** Locations are delivered as they come, so there is never a batch to flush. */
    @Override
    public void flushLocations(IFusedLocationProviderCallback callback)
        throws RemoteException {
      succeed(callback);
    }

    @Override
    public void updateDeviceOrientationRequest(DeviceOrientationRequestUpdateData data)
        throws RemoteException {
      if (data.getOperation() == DeviceOrientationRequestUpdateData.OPERATION_ADD) {
        orientationListeners.add(data.getDeviceOrientationListener());
      } else {
        orientationListeners.remove(data.getDeviceOrientationListener());
      }
      succeed(data.getFusedLocationProviderCallback());
    }

    /** There is no Wi-Fi scanner here. */
    @Override
    public void requestPassiveWifiScans(PendingIntent pendingIntent) {}

    /**
     * Reports success without looking at the request, whereas the public service checks the device
     * settings and can answer that a resolution is needed.
     */
    @Override
    public void checkLocationSettings(
        LocationSettingsRequest request, ISettingsCallbacks callback, String packageName)
        throws RemoteException {
      callback.onCheckLocationSettingsResult(new LocationSettingsResult(Status.RESULT_SUCCESS));
    }

    /**
     * Only the PendingIntent is kept and the request is ignored, so no geofence transition is ever
     * sent, unlike the public service, which fires the PendingIntent on transitions.
     */
    @Override
    public void addGeofenceByGeofencingRequest(
        GeofencingRequest request, PendingIntent pendingIntent, IGeofencerCallbacks callback)
        throws RemoteException {
      geofencePendingIntents.add(pendingIntent);
      callback.onAddGeofencesResult(Status.RESULT_SUCCESS.getStatusCode(), new String[0]);
    }

    @Override
    public void removeGeofencesByPendingIntent(
        PendingIntent pendingIntent, IGeofencerCallbacks callback, String packageName)
        throws RemoteException {
      geofencePendingIntents.remove(pendingIntent);
      callback.onRemoveGeofencesByPendingIntentResult(
          Status.RESULT_SUCCESS.getStatusCode(), pendingIntent);
    }

    /** The requests carry no geofence ids here, so removal by id removes them all. */
    @Override
    public void removeGeofencesByRequestIds(
        String[] geofenceRequestIds, IGeofencerCallbacks callback, String packageName)
        throws RemoteException {
      geofencePendingIntents.clear();
      callback.onRemoveGeofencesByRequestIdsResult(
          Status.RESULT_SUCCESS.getStatusCode(), geofenceRequestIds);
    }

    private static void succeed(IFusedLocationProviderCallback callback)
        throws RemoteException {
      callback.onFusedLocationProviderResult(
          new FusedLocationProviderResult(Status.RESULT_SUCCESS));
    }
  }
}
