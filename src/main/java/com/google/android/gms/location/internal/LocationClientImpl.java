/*
 * Connects to the remote location manager service and turns location, mock, device orientation,
 * settings and geofence requests into binder calls, often choosing between a newer callback-based
 * service method and an older one by checking the features the connected service reports. Local
 * listeners, callbacks and orientation listeners are wrapped in binder transport objects held in
 * three maps keyed by listener key, so a later register or unregister with that key can find them;
 * the maps are emptied when the connection is suspended. Replies come back through small binder
 * stubs that turn the service's status into the result or exception of a TaskCompletionSource.
 */
package com.google.android.gms.location.internal;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import androidx.collection.SimpleArrayMap;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation.ResultHolder;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.ListenerHolder.ListenerKey;
import com.google.android.gms.common.api.internal.ListenerHolder.Notifier;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.ICancelToken;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.DeviceOrientation;
import com.google.android.gms.location.DeviceOrientationListener;
import com.google.android.gms.location.DeviceOrientationRequest;
import com.google.android.gms.location.Features;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.IDeviceOrientationListener;
import com.google.android.gms.location.ILocationCallback;
import com.google.android.gms.location.ILocationListener;
import com.google.android.gms.location.LastLocationRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.util.ModuleIdUtils;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.List;

/** Implementation of the internal LocationClient for communicating with LocationManagerService. */
public final class LocationClientImpl extends GmsClient<IGoogleLocationManagerService> {

  /** Intent action for binding the LocationManagerService. */
  public static final String SERVICE_ACTION =
      "com.google.android.location.internal.GoogleLocationManagerService.START";

  /**
   * Descriptor string this client reports for the service interface through getServiceDescriptor,
   * paired with SERVICE_ACTION above.
   */
  private static final String SERVICE_DESCRIPTOR =
      "com.google.android.gms.location.internal.IGoogleLocationManagerService";

  /**
   * Transports for registered LocationListeners, keyed so that registering or unregistering the
   * same key finds the existing transport. Each read or write of this map in this class happens
   * inside synchronized on the map itself, and binder calls for listener registration are made
   * while that lock is held.
   */
  private final SimpleArrayMap<
          ListenerKey<LocationListener>, LocationListenerTransport>
      locationListeners = new SimpleArrayMap<>();

  /**
   * Transports for registered LocationCallbacks, used the same way as locationListeners and
   * likewise touched only while synchronized on the map. The getCurrentLocation fallback also
   * stores its one-shot callback here.
   */
  private final SimpleArrayMap<
          ListenerKey<LocationCallback>, LocationCallbackTransport>
      locationCallbacks = new SimpleArrayMap<>();

  /**
   * Transports for device orientation listeners; unlike the two location maps, an existing entry
   * is always reused on re-registration whatever features the service reports.
   */
  private final SimpleArrayMap<
          ListenerKey<DeviceOrientationListener>,
          DeviceOrientationListenerTransport>
      deviceOrientationListeners = new SimpleArrayMap<>();

  /**
   * Keeps no state beyond the three empty transport maps; the constructor arguments go straight to
   * GmsClient.
   */
  public LocationClientImpl(
      Context context,
      Looper looper,
      ClientSettings clientSettings,
      ConnectionCallbacks connectionCallbacks,
      OnConnectionFailedListener onConnectionFailedListener) {
    super(context, looper, 23, clientSettings, connectionCallbacks, onConnectionFailedListener);
  }

  @Override
  protected String getStartServiceAction() {
    return SERVICE_ACTION;
  }

  @Override
  protected String getServiceDescriptor() {
    return SERVICE_DESCRIPTOR;
  }

  /**
   * Wraps the binder received on connection in the typed proxy produced by the generated
   * Stub.asInterface, which the request methods reach through getService().
   */
  @Override
  protected IGoogleLocationManagerService createServiceInterface(IBinder binder) {
    return IGoogleLocationManagerService.Stub.asInterface(binder);
  }

  @Override
  public Feature[] getRequiredFeatures() {
    return super.getRequiredFeatures();
  }

  /**
   * Declares the full feature set from Features.ALL_FEATURES as this API's features.
   */
  @Override
  public Feature[] getApiFeatures() {
    return Features.ALL_FEATURES;
  }

  @Override
  public int getMinApkVersion() {
    return 11717000;
  }

  @Override
  public boolean usesClientTelemetry() {
    return true;
  }

  /**
   * Finds the first entry reported by getAvailableFeatures whose name equals the requested
   * feature's name and returns true only if its version is at least the requested version. For
   * example, with a requested version of 2, a reported version of 1 gives false and a reported 3
   * gives true. When it returns false, each caller takes its older service path.
   */
  private boolean isContainerFeatureAvailable(Feature feature) {
    Feature[] availableFeatures = getAvailableFeatures();

    // No feature list reported means no feature is treated as available, so every check falls
    // back.
    if (availableFeatures == null) {
      return false;
    }

    Feature matchedFeature = null;
    // The loop stops at the first name match, so a later duplicate entry with the same name is
    // never consulted.
    for (Feature avail : availableFeatures) {
      if (feature.getName().equals(avail.getName())) {
        matchedFeature = avail;
        break;
      }
    }
    if (matchedFeature == null) {
      return false;
    }

    return matchedFeature.getVersion() >= feature.getVersion();
  }

  /**
   * After the base class handles suspension, every local transport is dropped; each map is cleared
   * under its own lock so a concurrent register or unregister on that map sees either the old
   * entries or none. An unregister for a key registered before suspension then finds nothing and
   * completes with false without calling the service.
   */
  @Override
  public void onConnectionSuspended(int cause) {
    super.onConnectionSuspended(cause);

    synchronized (locationListeners) {
      locationListeners.clear();
    }

    synchronized (locationCallbacks) {
      locationCallbacks.clear();
    }

    synchronized (deviceOrientationListeners) {
      deviceOrientationListeners.clear();
    }
  }

  /**
   * Synchronous binder call that sends this app's package name; a RemoteException propagates to
   * the caller.
   */
  public LocationAvailability getLastAvailability() throws RemoteException {
    return getService().getLastAvailabilityWithPackage(getContext().getPackageName());
  }

  /**
   * Stamps the module id onto the request before choosing a path. The newer path sends the request
   * and completes the task later through a location status callback; the older path makes a
   * blocking call that takes no request, so the request's fields are not used there, and sets the
   * returned location directly.
   */
  public void getLastLocation(
      LastLocationRequest request, TaskCompletionSource<Location> taskCompletionSource)
      throws RemoteException {
    LastLocationRequest fixedRequest = ModuleIdUtils.setModuleId(request, getContext());

    if (isContainerFeatureAvailable(Features.GET_LAST_LOCATION_WITH_REQUEST)) {
      getService()
          .getLastLocationWithRequest(fixedRequest, createLocationStatusCallback(taskCompletionSource));
    } else {
      taskCompletionSource.setResult(getService().getLastLocation());
    }
  }

  /**
   * With the GET_CURRENT_LOCATION feature the service answers directly and returns a cancel token;
   * otherwise a temporary location callback is registered and the task completes with the first
   * location it receives. In both paths a null cancellationToken means the request cannot be
   * cancelled from the caller's side.
   */
  public void getCurrentLocation(
      CurrentLocationRequest request,
      CancellationToken cancellationToken,
      TaskCompletionSource<Location> taskCompletionSource)
      throws RemoteException {
    CurrentLocationRequest fixedRequest = ModuleIdUtils.setModuleId(request, getContext());

    if (isContainerFeatureAvailable(Features.GET_CURRENT_LOCATION)) {
      // The returned ICancelToken is captured so a cancellation can be forwarded to the service.
      ICancelToken cancelToken =
          getService().getCurrentLocation(fixedRequest, createLocationStatusCallback(taskCompletionSource));

      // Cancellation is forwarded best effort; a RemoteException from cancel is swallowed, so the
      // task's outcome then depends only on the service's reply.
      if (cancellationToken != null) {
        cancellationToken.onCanceledRequested(
            () -> {
              try {
                cancelToken.cancel();
              } catch (RemoteException e) {
                // ignore: best effort
              }
            });
      }
    } else {
      // Fallback: request location updates and complete with the first result
      LocationCallback listener =
          new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
              // trySetResult keeps the first delivered location; a later result, or a cancellation
              // after completion, leaves the task unchanged instead of throwing.
              taskCompletionSource.trySetResult(locationResult.getLastLocation());
              // The key is rebuilt from this listener and the same "GetCurrentLocation" tag used
              // for the holder below, so both tags must stay identical for the local entry to be
              // found. The update request is removed from the service as well.
              try {
                unregisterLocationCallback(
                    ListenerHolders.createListenerKey(
                        this, "GetCurrentLocation"),
                    /* unregisterRemotely= */ true,
                    new TaskCompletionSource<>());
              } catch (RemoteException e) {
                // ignore: best-effort
              }
            }
          };

      // A fresh holder is made on every call around a new anonymous callback, using a direct
      // executor instead of a looper-bound one.
      ListenerHolder<LocationCallback> listenerHolder =
          ListenerHolders.createListenerHolder(
              listener, MoreExecutors.directExecutor(), "GetCurrentLocation");
      // Kept so the cancellation handler below can unregister this exact entry.
      ListenerKey<LocationCallback> key = listenerHolder.getListenerKey();

      // This manager always returns the same holder and never supports replacement.
      ListenerManager<LocationCallback> listenerManager =
          new ListenerManager<LocationCallback>() {
            @Override
            public ListenerHolder<LocationCallback> getListenerHolder() {
              return listenerHolder;
            }

            @Override
            public void reset(ListenerHolder<LocationCallback> listenerHolder) {
              // reset is reached only when registerLocationCallback finds an existing transport
              // under the same key on the older service path; this one-shot callback treats that
              // as an illegal state.
              throw new IllegalStateException();
            }

            @Override
            public void onRemoteUnregister() {
              // If the service removes the update request, the task completes with null; if a
              // location already completed it, trySetResult has no effect.
              taskCompletionSource.trySetResult(null);
            }
          };

      // Separate task tracking only whether the update registration itself succeeded.
      TaskCompletionSource<Void> locationRequestCompletionSource = new TaskCompletionSource<>();

      // Builds an update request from the current-location request: priority, duration,
      // granularity, maximum update age, bypass, throttle behavior, module id and work source are
      // copied, both the interval and the minimum update interval are zero, and waiting for an
      // accurate location is always enabled.
      registerLocationCallback(
          listenerManager,
          new LocationRequest.Builder(fixedRequest.getPriority(), 0L)
              .setMinUpdateIntervalMillis(0)
              .setDurationMillis(fixedRequest.getDurationMillis())
              .setGranularity(fixedRequest.getGranularity())
              .setMaxUpdateAgeMillis(fixedRequest.getMaxUpdateAgeMillis())
              .setBypass(fixedRequest.isBypass())
              .setThrottleBehavior(fixedRequest.getThrottleBehavior())
              .setWaitForAccurateLocation(true)
              .setModuleId(fixedRequest.getModuleId())
              .setWorkSource(fixedRequest.getWorkSource())
              .build(),
          locationRequestCompletionSource);

      locationRequestCompletionSource
          .getTask()
          .addOnCompleteListener(
              task -> {
                // A failed registration fails the caller's task; a successful one is ignored
                // because the caller's result comes from the first location instead.
                if (!task.isSuccessful()) {
                  taskCompletionSource.trySetException(task.getException());
                }
              });

      // Cancelling removes the callback locally and from the service; that outcome goes to a
      // throwaway task, and the caller's task is not completed here.
      if (cancellationToken != null) {
        cancellationToken.onCanceledRequested(
            () -> {
              try {
                unregisterLocationCallback(
                    key, /* unregisterRemotely= */ true, new TaskCompletionSource<>());
              } catch (RemoteException e) {
                // ignore: best effort
              }
            });
      }
    }
  }

  /**
   * Looks up any transport already stored for the holder's key. On the older service path an
   * existing transport is reused and given the new holder through the manager's reset; otherwise a
   * new transport replaces the map entry and, on the newer path, the old and new transports are
   * both passed to LocationReceiver.create. The binder call is made while the map lock is held, so
   * registration and unregistration for this map run one at a time.
   */
  public void registerLocationListener(
      ListenerManager<LocationListener> locationListenerManager,
      LocationRequest request,
      TaskCompletionSource<Void> taskCompletionSource)
      throws RemoteException {
    ListenerHolder<LocationListener> locationListenerHolder =
        locationListenerManager.getListenerHolder();
    ListenerKey<LocationListener> key = locationListenerHolder.getListenerKey();

    LocationListenerTransport oldTransport;
    LocationListenerTransport newTransport;
    // Checked once before the lock, so the same answer decides both the transport choice and which
    // service method is called.
    boolean hasLocationUpdatesWithCallback =
        isContainerFeatureAvailable(Features.LOCATION_UPDATES_WITH_CALLBACK);

    synchronized (locationListeners) {
      oldTransport = locationListeners.get(key);

      if (oldTransport != null && !hasLocationUpdatesWithCallback) {
        newTransport = oldTransport.reset(locationListenerHolder);
        oldTransport = null;
      } else {
        // Reached for a first registration on either path and for every registration on the newer
        // path; put overwrites any previous entry for the key.
        newTransport = new LocationListenerTransport(locationListenerManager);
        locationListeners.put(key, newTransport);
      }

      String moduleId = ModuleIdUtils.getModuleId(getContext());
      // The key's id string travels with the request on both paths.
      String listenerId = key.toIdString();

      // The null success result completes the Void task with null when the service reports
      // success.
      if (hasLocationUpdatesWithCallback) {
        getService()
            .registerLocationClient(
                LocationReceiver.create(oldTransport, newTransport, moduleId, listenerId),
                request,
                createStatusCallback(taskCompletionSource, null));
      } else {
        // The request is rebuilt with this app's module id, and the callback forwards the
        // service's removal notice to the transport's onRemoved, which reaches the manager's
        // onRemoteUnregister.
        getService()
            .updateLocationRequest(
                LocationRequestUpdateData.forAddLocationListener(
                    LocationRequestInternal.create(
                        new LocationRequest.Builder(request).setModuleId(moduleId).build()),
                    newTransport,
                    createFlpCallbackWithRemoval(taskCompletionSource, newTransport),
                    listenerId));
      }
    }
  }

  /**
   * Same flow as registerLocationListener, applied to LocationCallback transports and the
   * locationCallbacks map; the getCurrentLocation fallback uses it, and the manager's reset is
   * only called on the older service path when the key is already present.
   */
  public void registerLocationCallback(
      ListenerManager<LocationCallback> locationCallbackListenerManager,
      LocationRequest request,
      TaskCompletionSource<Void> taskCompletionSource)
      throws RemoteException {
    ListenerHolder<LocationCallback> locationCallbackListenerHolder =
        locationCallbackListenerManager.getListenerHolder();
    ListenerKey<LocationCallback> key = locationCallbackListenerHolder.getListenerKey();

    LocationCallbackTransport oldTransport;
    LocationCallbackTransport newTransport;
    boolean hasLocationUpdatesWithCallback =
        isContainerFeatureAvailable(Features.LOCATION_UPDATES_WITH_CALLBACK);

    synchronized (locationCallbacks) {
      oldTransport = locationCallbacks.get(key);

      if (oldTransport != null && !hasLocationUpdatesWithCallback) {
        newTransport = oldTransport.reset(locationCallbackListenerHolder);
        oldTransport = null;
      } else {
        newTransport = new LocationCallbackTransport(locationCallbackListenerManager);
        locationCallbacks.put(key, newTransport);
      }

      String moduleId = ModuleIdUtils.getModuleId(getContext());
      String listenerId = key.toIdString();

      if (hasLocationUpdatesWithCallback) {
        getService()
            .registerLocationClient(
                LocationReceiver.create(oldTransport, newTransport, moduleId, listenerId),
                request,
                createStatusCallback(taskCompletionSource, null));
      } else {
        getService()
            .updateLocationRequest(
                LocationRequestUpdateData.forAddLocationCallback(
                    LocationRequestInternal.create(
                        new LocationRequest.Builder(request).setModuleId(moduleId).build()),
                    newTransport,
                    createFlpCallbackWithRemoval(taskCompletionSource, newTransport),
                    listenerId));
      }
    }
  }

  /**
   * Keeps no local entry: the PendingIntent itself identifies the registration, and
   * unregisterLocationPendingIntent passes the same intent back. The newer path gets no listener
   * id, and the older path's callback ignores removal notices.
   */
  public void registerLocationPendingIntent(
      PendingIntent pendingIntent,
      LocationRequest request,
      TaskCompletionSource<Void> taskCompletionSource)
      throws RemoteException {
    String moduleId = ModuleIdUtils.getModuleId(getContext());

    if (isContainerFeatureAvailable(Features.LOCATION_UPDATES_WITH_CALLBACK)) {
      getService()
          .registerLocationClient(
              LocationReceiver.create(pendingIntent, moduleId, null),
              request,
              createStatusCallback(taskCompletionSource, null));
    } else {
      getService()
          .updateLocationRequest(
              LocationRequestUpdateData.forAddPendingIntent(
                  LocationRequestInternal.create(
                      new LocationRequest.Builder(request).setModuleId(moduleId).build()),
                  pendingIntent,
                  createFlpCallback(taskCompletionSource, null)));
    }
  }

  /**
   * Removes the transport locally first; an unknown key, such as a second unregister or one after
   * a suspension cleared the map, completes with false without contacting the service. On success
   * the task's result is true. When unregisterRemotely is false, the service is not told and the
   * task completes with true at once.
   */
  public void unregisterLocationListener(
      ListenerKey<LocationListener> locationListenerKey,
      boolean unregisterRemotely,
      TaskCompletionSource<Boolean> taskCompletionSource)
      throws RemoteException {
    synchronized (locationListeners) {
      LocationListenerTransport removedTransport =
          locationListeners.remove(locationListenerKey);
      if (removedTransport == null) {
        taskCompletionSource.setResult(false);
        return;
      }

      // The holder is cleared before any binder call, so local delivery ends even if the remote
      // call then throws; the RemoteException propagates with the map entry already gone.
      removedTransport.clear();

      if (unregisterRemotely) {
        if (isContainerFeatureAvailable(Features.LOCATION_UPDATES_WITH_CALLBACK)) {
          getService()
              .unregisterLocationClient(
                  LocationReceiver.create(removedTransport),
                  createStatusCallback(taskCompletionSource, /* successResult= */ true));
        } else {
          getService()
              .updateLocationRequest(
                  LocationRequestUpdateData.forRemoveLocationListener(
                      removedTransport,
                      createFlpCallback(taskCompletionSource, /* successResult= */ true)));
        }
      } else {
        taskCompletionSource.setResult(true);
      }
    }
  }

  /**
   * Same as unregisterLocationListener for LocationCallback transports; the getCurrentLocation
   * fallback calls it both from its first location and from cancellation, and the second call
   * finds no entry and yields false.
   */
  public void unregisterLocationCallback(
      ListenerKey<LocationCallback> locationCallbackListenerKey,
      boolean unregisterRemotely,
      TaskCompletionSource<Boolean> taskCompletionSource)
      throws RemoteException {
    synchronized (locationCallbacks) {
      LocationCallbackTransport removedTransport =
          locationCallbacks.remove(locationCallbackListenerKey);
      if (removedTransport == null) {
        taskCompletionSource.setResult(false);
        return;
      }

      removedTransport.clear();

      if (unregisterRemotely) {
        if (isContainerFeatureAvailable(Features.LOCATION_UPDATES_WITH_CALLBACK)) {
          getService()
              .unregisterLocationClient(
                  LocationReceiver.create(removedTransport),
                  createStatusCallback(taskCompletionSource, /* successResult= */ true));
        } else {
          getService()
              .updateLocationRequest(
                  LocationRequestUpdateData.forRemoveLocationCallback(
                      removedTransport,
                      createFlpCallback(taskCompletionSource, /* successResult= */ true)));
        }
      } else {
        taskCompletionSource.setResult(true);
      }
    }
  }

  /**
   * The caller supplies the success value, so the task's type can vary, for example Void with null
   * or Boolean with true. No local state is involved because the PendingIntent identifies the
   * registration.
   */
  public <T>  void unregisterLocationPendingIntent(
      PendingIntent pendingIntent, TaskCompletionSource<T> taskCompletionSource, T successValue)
      throws RemoteException {
    if (isContainerFeatureAvailable(Features.LOCATION_UPDATES_WITH_CALLBACK)) {
      getService()
          .unregisterLocationClient(
              LocationReceiver.create(pendingIntent),
              createStatusCallback(taskCompletionSource, successValue));
    } else {
      getService()
          .updateLocationRequest(
              LocationRequestUpdateData.forRemovePendingIntent(
                  pendingIntent, createFlpCallback(taskCompletionSource, successValue)));
    }
  }

  /**
   * On the older path the task completes as soon as the binder call returns, without any status
   * from the service; the newer path waits for the service's status.
   */
  public void startMockMode(TaskCompletionSource<Void> taskCompletionSource)
      throws RemoteException {
    if (isContainerFeatureAvailable(Features.SET_MOCK_MODE_WITH_CALLBACK)) {
      getService().setMockModeWithCallback(true, createStatusCallback(taskCompletionSource, null));
    } else {
      getService().setMockMode(true);
      taskCompletionSource.setResult(null);
    }
  }

  /**
   * Mirrors startMockMode with false, completing a Boolean task with true on success.
   */
  public void stopMockMode(TaskCompletionSource<Boolean> taskCompletionSource)
      throws RemoteException {
    if (isContainerFeatureAvailable(Features.SET_MOCK_MODE_WITH_CALLBACK)) {
      getService().setMockModeWithCallback(false, createStatusCallback(taskCompletionSource, true));
    } else {
      getService().setMockMode(false);
      taskCompletionSource.setResult(true);
    }
  }

  /**
   * Same two-path pattern: with the callback feature the status decides the outcome, otherwise the
   * task completes right after the call returns.
   */
  public void setMockLocation(
      Location location, TaskCompletionSource<Void> taskCompletionSource)
      throws RemoteException {
    if (isContainerFeatureAvailable(Features.SET_MOCK_LOCATION_WITH_CALLBACK)) {
      getService()
          .setMockLocationWithCallback(location, createStatusCallback(taskCompletionSource, null));
    } else {
      getService().setMockLocation(location);
      taskCompletionSource.setResult(null);
    }
  }

  /**
   * The mock location type is passed through unchanged on both paths; only the newer one reports a
   * status back.
   */
  public void injectLocation(
      Location location, int mockLocationType, TaskCompletionSource<Void> taskCompletionSource)
      throws RemoteException {
    if (isContainerFeatureAvailable(Features.INJECT_LOCATION_WITH_CALLBACK)) {
      getService()
          .injectLocationWithCallback(
              location, mockLocationType, createStatusCallback(taskCompletionSource, null));
    } else {
      getService().injectLocation(location, mockLocationType);
      taskCompletionSource.setResult(null);
    }
  }

  /**
   * Has no fallback: the service always replies through a fused-provider callback whose removal
   * notice is ignored.
   */
  public void flushLocations(TaskCompletionSource<Void> taskCompletionSource)
      throws RemoteException {
    getService().flushLocations(createFlpCallback(taskCompletionSource, null));
  }

  /**
   * Takes a holder directly instead of a ListenerManager. An existing transport for the key is
   * kept and given the new holder, otherwise a new one is stored; in both cases the service is
   * sent an add update while the map lock is held.
   */
  public void registerDeviceOrientationListener(
      ListenerHolder<DeviceOrientationListener> deviceOrientationListenerHolder,
      DeviceOrientationRequest deviceOrientationRequest,
      TaskCompletionSource<Void> taskCompletionSource)
      throws RemoteException {
    ListenerKey<DeviceOrientationListener> key = deviceOrientationListenerHolder.getListenerKey();

    synchronized (deviceOrientationListeners) {
      DeviceOrientationListenerTransport transport = deviceOrientationListeners.get(key);

      if (transport == null) {
        transport = new DeviceOrientationListenerTransport(deviceOrientationListenerHolder);
        deviceOrientationListeners.put(key, transport);
      } else {
        transport.reset(deviceOrientationListenerHolder);
      }

      getService()
          .updateDeviceOrientationRequest(
              DeviceOrientationRequestUpdateData.forAddDeviceOrientationListener(
                  DeviceOrientationRequestInternal.create(
                      null,
                      deviceOrientationRequest
                  ),
                  transport,
                  createFlpCallback(taskCompletionSource, null)));
    }
  }

  /**
   * Unlike the location unregister methods there is no local-only option: a found transport is
   * cleared and the service is always told, completing with true on success; an unknown key
   * completes with false.
   */
  public void unregisterDeviceOrientationListener(
      ListenerKey<DeviceOrientationListener> deviceOrientationListenerKey,
      TaskCompletionSource<Boolean> taskCompletionSource)
      throws RemoteException {
    synchronized (deviceOrientationListeners) {
      DeviceOrientationListenerTransport removedTransport =
          deviceOrientationListeners.remove(deviceOrientationListenerKey);
      if (removedTransport == null) {
        taskCompletionSource.setResult(false);
        return;
      }
      removedTransport.clear();

      getService()
          .updateDeviceOrientationRequest(
              DeviceOrientationRequestUpdateData.forRemoveDeviceOrientationListener(
                  removedTransport, createFlpCallback(taskCompletionSource, true)));
    }
  }

  /**
   * A null intent fails the precondition before any binder call.
   */
  public void requestPassiveWifiScans(PendingIntent pendingIntent) throws RemoteException {
    Preconditions.checkNotNull(pendingIntent);
    getService().requestPassiveWifiScans(pendingIntent);
  }

  /**
   * A null request throws IllegalArgumentException before the service is contacted; on success the
   * task receives a LocationSettingsResponse that wraps the service's whole result.
   */
  public void checkLocationSettings(
      LocationSettingsRequest request,
      TaskCompletionSource<LocationSettingsResponse> taskCompletionSource,
      String callingPackage)
      throws RemoteException {
    Preconditions.checkArgument(request != null, "locationSettingsRequest can't be null");
    getService().checkLocationSettings(request, createSettingsCallbacks(taskCompletionSource), callingPackage);
  }

  /**
   * The holder receives the raw LocationSettingsResult whatever its status, with no success or
   * failure split.
   */
  @Deprecated
  public void checkLocationSettings(
      LocationSettingsRequest request,
      ResultHolder<LocationSettingsResult> resultHolder,
      String callingPackage)
      throws RemoteException {
    Preconditions.checkArgument(request != null, "locationSettingsRequest can't be null");
    getService().checkLocationSettings(request, createSettingsCallbacks(resultHolder), callingPackage);
  }

  /**
   * Both arguments are checked for null before the binder call; the task completes through the
   * geofencer callbacks.
   */
  public void addGeofences(
      GeofencingRequest geofencingRequest,
      PendingIntent pendingIntent,
      TaskCompletionSource<Void> taskCompletionSource)
      throws RemoteException {
    Preconditions.checkNotNull(geofencingRequest, "geofencingRequest can't be null.");
    Preconditions.checkNotNull(pendingIntent, "PendingIntent must be specified.");
    getService()
        .addGeofenceByGeofencingRequest(
            geofencingRequest, pendingIntent, createGeofencerCallbacks(taskCompletionSource));
  }

  /**
   * Removes every geofence registered with this intent for this app's package name.
   */
  public void removeGeofences(
      PendingIntent pendingIntent, TaskCompletionSource<Void> taskCompletionSource)
      throws RemoteException {
    Preconditions.checkNotNull(pendingIntent, "PendingIntent must be specified.");
    getService()
        .removeGeofencesByPendingIntent(
            pendingIntent, createGeofencerCallbacks(taskCompletionSource), getContext().getPackageName());
  }

  /**
   * A null or empty list throws IllegalArgumentException; otherwise the ids are copied into an
   * array for the binder call.
   */
  public void removeGeofences(
      List<String> geofenceRequestIds, TaskCompletionSource<Void> taskCompletionSource)
      throws RemoteException {
    Preconditions.checkArgument(
        geofenceRequestIds != null && !geofenceRequestIds.isEmpty(),
        "geofenceRequestIds can't be null nor empty.");
    String[] geofenceRequestIdsArray = geofenceRequestIds.toArray(new String[0]);
    getService()
        .removeGeofencesByRequestIds(
            geofenceRequestIdsArray,
            createGeofencerCallbacks(taskCompletionSource),
            getContext().getPackageName());
  }

  /**
   * Builds a new binder stub bound to one task: a successful status sets successResult, any other
   * status sets an ApiException built from it.
   */
  private <T> IStatusCallback createStatusCallback(
      TaskCompletionSource<T> taskCompletionSource, final T successResult) {
    return new IStatusCallback.Stub() {
      public void onResult(Status status) {
        TaskUtil.setResultOrApiException(status, successResult, taskCompletionSource);
      }
    };
  }

  /**
   * Same split as createStatusCallback, but the success result is the location the service sends
   * with the status.
   */
  private ILocationStatusCallback createLocationStatusCallback(
          TaskCompletionSource<Location> taskCompletionSource) {
    return new ILocationStatusCallback.Stub() {
      @Override
      public void onResult(Status status, Location location) {
        TaskUtil.setResultOrApiException(status, location, taskCompletionSource);
      }
    };
  }

  /**
   * Uses only the result's status; the removal notice is deliberately a no-op because no local
   * listener needs telling.
   */
  private static <T> IFusedLocationProviderCallback createFlpCallback(
      TaskCompletionSource<T> taskCompletionSource, final T successResult) {
    return new IFusedLocationProviderCallback.Stub() {
      public void onFusedLocationProviderResult(FusedLocationProviderResult result) {
        TaskUtil.setResultOrApiException(result.getStatus(), successResult, taskCompletionSource);
      }

      @Override
      public void onRequestRemoved() {}
    };
  }

  /**
   * The Void task completes from the status, and a removal notice from the service is passed to
   * the listener transport's onRemoved; a RemoteException from that call propagates out of the
   * stub.
   */
  private static IFusedLocationProviderCallback createFlpCallbackWithRemoval(
      TaskCompletionSource<Void> addListenerTaskSource, ILocationListener listener) {
    return new IFusedLocationProviderCallback.Stub() {
      public void onFusedLocationProviderResult(FusedLocationProviderResult result) {
        TaskUtil.setResultOrApiException(
                result.getStatus(), addListenerTaskSource);
      }

      @Override
      public void onRequestRemoved() throws RemoteException {
        listener.onRemoved();
      }
    };
  }

  /**
   * Same as the listener variant, passing the removal notice to the callback transport's
   * onRemoved.
   */
  private static IFusedLocationProviderCallback createFlpCallbackWithRemoval(
      TaskCompletionSource<Void> addListenerTaskSource, ILocationCallback callback) {
    return new IFusedLocationProviderCallback.Stub() {
      public void onFusedLocationProviderResult(FusedLocationProviderResult result) {
        TaskUtil.setResultOrApiException(
                result.getStatus(), addListenerTaskSource);
      }

      @Override
      public void onRequestRemoved() throws RemoteException {
        callback.onRemoved();
      }
    };
  }

  /**
   * On success the task receives a LocationSettingsResponse built from the same result object.
   */
  private static ISettingsCallbacks createSettingsCallbacks(
          TaskCompletionSource<LocationSettingsResponse> taskCompletionSource) {
    return new ISettingsCallbacks.Stub() {
      @Override
      public void onCheckLocationSettingsResult(LocationSettingsResult result) {
        TaskUtil.setResultOrApiException(result.getStatus(), new LocationSettingsResponse(result), taskCompletionSource);
      }
    };
  }

  private static ISettingsCallbacks createSettingsCallbacks(ResultHolder<LocationSettingsResult> resultHolder) {
    return new ISettingsCallbacks.Stub() {
      @Override
      public void onCheckLocationSettingsResult(LocationSettingsResult result) {
        resultHolder.setResult(result);
      }
    };
  }

  /**
   * One stub per request, and each of its three result methods does the same thing: the raw code
   * goes through sanitizeGeofenceStatusCode, becomes a Status, and completes the Void task; the
   * ids or intent sent back are ignored.
   */
  private static IGeofencerCallbacks createGeofencerCallbacks(
      TaskCompletionSource<Void> taskCompletionSource) {
    return new IGeofencerCallbacks.Stub() {
      @Override
      public void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds) {
        TaskUtil.setResultOrApiException(
            new Status(GeofenceStatusCodes.sanitizeGeofenceStatusCode(statusCode)), taskCompletionSource);
      }

      @Override
      public void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds) {
        TaskUtil.setResultOrApiException(
            new Status(GeofenceStatusCodes.sanitizeGeofenceStatusCode(statusCode)), taskCompletionSource);
      }

      @Override
      public void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent) {
        TaskUtil.setResultOrApiException(
            new Status(GeofenceStatusCodes.sanitizeGeofenceStatusCode(statusCode)), taskCompletionSource);
      }
    };
  }

  /**
   * Binder-side object that receives location updates for one LocationListener. It keeps the
   * ListenerManager rather than a holder, so every delivery asks the manager for its current
   * holder and reaches whatever holder a reset installed.
   */
  private static class LocationListenerTransport extends ILocationListener.Stub {
    private final ListenerManager<LocationListener> listenerManager;

    LocationListenerTransport(ListenerManager<LocationListener> owner) {
      listenerManager = owner;
    }

    /**
     * Returns itself so a registration can keep using the same binder object after the manager
     * swaps holders.
     */
    LocationListenerTransport reset(ListenerHolder<LocationListener> newHolder) {
      listenerManager.reset(newHolder);
      return this;
    }

    /**
     * Clears the holder currently held by the manager, the step unregistration takes before any
     * remote call.
     */
    void clear() {
      listenerManager.getListenerHolder().clear();
    }

    /**
     * The location is delivered through the holder's notifyListener; a failed notification is
     * silently ignored.
     */
    @Override
    public void onLocationChanged(final Location location) {
      listenerManager
          .getListenerHolder()
          .notifyListener(
              new Notifier<LocationListener>() {
                @Override
                public void notifyListener(LocationListener listener) {
                  listener.onLocationChanged(location);
                }

                @Override
                public void onNotifyListenerFailed() {}
              });
    }

    /**
     * The removal notice also goes through notifyListener, so the manager's onRemoteUnregister
     * runs via the holder's delivery path; the listener argument is not used.
     */
    @Override
    public void onRemoved() {
      listenerManager
          .getListenerHolder()
          .notifyListener(
              new Notifier<LocationListener>() {
                @Override
                public void notifyListener(LocationListener listener) {
                  listenerManager.onRemoteUnregister();
                }

                @Override
                public void onNotifyListenerFailed() {}
              });
    }
  }

  /**
   * Callback counterpart of LocationListenerTransport, forwarding location results, availability
   * changes and removal notices to the manager's current holder.
   */
  private static class LocationCallbackTransport extends ILocationCallback.Stub {
    private final ListenerManager<LocationCallback> listenerManager;

    LocationCallbackTransport(ListenerManager<LocationCallback> owner) {
      listenerManager = owner;
    }

    LocationCallbackTransport reset(ListenerHolder<LocationCallback> newHolder) {
      listenerManager.reset(newHolder);
      return this;
    }

    void clear() {
      listenerManager.getListenerHolder().clear();
    }

    /**
     * The result is passed unchanged to the callback; a failed notification is ignored.
     */
    @Override
    public void onLocationResult(final LocationResult locationResult) throws RemoteException {
      listenerManager
          .getListenerHolder()
          .notifyListener(
              new Notifier<LocationCallback>() {
                @Override
                public void notifyListener(LocationCallback listener) {
                  listener.onLocationResult(locationResult);
                }

                @Override
                public void onNotifyListenerFailed() {}
              });
    }

    /**
     * Availability changes go through the same holder, so they reach the listener installed by the
     * latest reset.
     */
    @Override
    public void onLocationAvailability(final LocationAvailability availability)
        throws RemoteException {
      listenerManager
          .getListenerHolder()
          .notifyListener(
              new Notifier<LocationCallback>() {
                @Override
                public void notifyListener(LocationCallback listener) {
                  listener.onLocationAvailability(availability);
                }

                @Override
                public void onNotifyListenerFailed() {}
              });
    }

    /**
     * As in LocationListenerTransport, removal reaches the manager's onRemoteUnregister through
     * the holder's notifyListener.
     */
    @Override
    public void onRemoved() {
      listenerManager
          .getListenerHolder()
          .notifyListener(
              new Notifier<LocationCallback>() {
                @Override
                public void notifyListener(LocationCallback listener) {
                  listenerManager.onRemoteUnregister();
                }

                @Override
                public void onNotifyListenerFailed() {}
              });
    }
  }

  /**
   * Provides the listener holder of a registered listener and handles its reset and its removal
   * by the remote service.
   */
  public  interface ListenerManager<ListenerT> {
    /**
     * Called on every delivery, so an implementation should return the holder currently in use.
     */
    ListenerHolder<ListenerT> getListenerHolder();

    /**
     * Called only by the register methods on the older service path when a transport already
     * exists for the key.
     */
    void reset(ListenerHolder<ListenerT> holder);

    /**
     * Called when the service reports that it removed the request.
     */
    void onRemoteUnregister();
  }

  /**
   * Orientation transport that holds its holder directly and guards it with its own monitor, since
   * reset, clear and delivery can run on different threads.
   */
  private static class DeviceOrientationListenerTransport
      extends IDeviceOrientationListener.Stub {
    private ListenerHolder<DeviceOrientationListener> listenerHolder;

    DeviceOrientationListenerTransport(
        ListenerHolder<DeviceOrientationListener> listenerHolder) {
      this.listenerHolder = listenerHolder;
    }

    /**
     * Swapping in the same holder object does nothing; a different one clears the old holder
     * before replacing it.
     */
    synchronized void reset(ListenerHolder<DeviceOrientationListener> holder) {
      if (listenerHolder != holder) {
        listenerHolder.clear();
        listenerHolder = holder;
      }
    }

    synchronized void clear() {
      listenerHolder.clear();
    }

    @Override
    public void onDeviceOrientationChanged(
        final DeviceOrientation deviceOrientation) {
      // The holder is read under the lock but notified outside it, so a slow listener does not
      // block a concurrent reset or clear.
      ListenerHolder<DeviceOrientationListener> holder;
      synchronized (this) {
        holder = listenerHolder;
      }
      holder.notifyListener(
          new Notifier<DeviceOrientationListener>() {
            @Override
            public void notifyListener(DeviceOrientationListener listener) {
              listener.onDeviceOrientationChanged(deviceOrientation);
            }

            @Override
            public void onNotifyListenerFailed() {}
          });
    }
  }
}
