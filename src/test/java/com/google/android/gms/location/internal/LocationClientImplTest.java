/*
 * Binds LocationClientImpl through Robolectric's bindService shadow to a
 * GoogleLocationManagerService instance and waits until it is connected. Each test then calls one
 * client operation with a TaskCompletionSource and checks the task's result and the host's state:
 * delivered locations, registered callbacks, mock mode, geofences and orientation. The host is
 * static and shared, so callbacks registered by earlier tests can remain; getsCurrentLocation
 * therefore compares counts before and after rather than absolute numbers.
 */
package com.google.android.gms.location.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.DeviceOrientation;
import com.google.android.gms.location.DeviceOrientationListener;
import com.google.android.gms.location.DeviceOrientationRequest;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LastLocationRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.location.internal.GoogleLocationManagerService;
import com.google.common.util.concurrent.MoreExecutors;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LocationClientImpl bound to the stand-in location service, as GmsClient binds it. */
@RunWith(RobolectricTestRunner.class)
public class LocationClientImplTest {
  // GmsClientSupervisor keeps its binding across tests, so every test meets the same host.
  private static final GoogleLocationManagerService host = new GoogleLocationManagerService();
  /**
   * A new client is built and connected for each test.
   */
  private LocationClientImpl client;

  @Before
  public void connect() throws InterruptedException {
    Application app = RuntimeEnvironment.getApplication();
    // Routes the service action intent to the host's binder, so bindService connects in-process.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        new Intent(LocationClientImpl.SERVICE_ACTION).setPackage("com.google.android.gms"),
        new ComponentName("com.google.android.gms", "GoogleLocationManagerService"), host);
    // The connection and failure callbacks do nothing; readiness is polled through isConnected.
    client = new LocationClientImpl(app, Looper.getMainLooper(), ClientSettings.createDefault(app),
        new ConnectionCallbacks() {
          @Override public void onConnected(Bundle hint) {}
          @Override public void onConnectionSuspended(int cause) {}
        },
        result -> {});
    // The callback given to connect requests the remote service once the connection reports back.
    client.connect(result -> client.getRemoteService(null, Collections.emptySet()));
    // Binding finishes asynchronously. The loop runs main-looper tasks and sleeps, up to 200 × 5
    // ms, about one second, before the connection is required.
    for (int i = 0; i < 200 && !client.isConnected(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
    assertTrue(client.isConnected());
  }

  /**
   * Locations differ only by latitude; the checks use identity via assertSame, not equality.
   */
  private static Location location(double latitude) {
    Location location = new Location("test");
    location.setLatitude(latitude);
    return location;
  }

  /**
   * Requires that the task has already succeeded, so each client call must complete before it
   * returns here; nothing waits.
   */
  private static <T> T result(TaskCompletionSource<T> source) {
    Task<T> task = source.getTask();
    assertTrue(task.isSuccessful());
    return task.getResult();
  }

  /**
   * The direct executor runs deliveries on the calling thread, so assertions can follow
   * deliverLocation at once. reset and onRemoteUnregister are left empty.
   */
  private static <L> LocationClientImpl.ListenerManager<L> manager(L listener) {
    ListenerHolder<L> holder =
        ListenerHolders.createListenerHolder(listener, MoreExecutors.directExecutor(), "test");
    return new LocationClientImpl.ListenerManager<L>() {
      @Override public ListenerHolder<L> getListenerHolder() {
        return holder;
      }
      @Override public void reset(ListenerHolder<L> newHolder) {}
      @Override public void onRemoteUnregister() {}
    };
  }

  @Test
  public void getsLastLocation() throws Exception {
    Location location = location(1);
    // The last location is whatever the host delivered most recently.
    host.deliverLocation(location);
    TaskCompletionSource<Location> last = new TaskCompletionSource<>();
    client.getLastLocation(new LastLocationRequest.Builder().build(), last);
    assertSame(location, result(last));
  }

  @Test
  public void callbackAndListenerReceiveLocationsUntilUnregistered() throws Exception {
    List<Location> received = new ArrayList<>();
    LocationCallback callback = new LocationCallback() {
      @Override public void onLocationResult(LocationResult result) {
        received.add(result.getLastLocation());
      }
    };
    LocationListener listener = received::add;
    LocationClientImpl.ListenerManager<LocationCallback> callbackManager = manager(callback);
    LocationClientImpl.ListenerManager<LocationListener> listenerManager = manager(listener);
    LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 1000).build();
    TaskCompletionSource<Void> added = new TaskCompletionSource<>();
    TaskCompletionSource<Void> addedListener = new TaskCompletionSource<>();
    client.registerLocationCallback(callbackManager, request, added);
    client.registerLocationListener(listenerManager, request, addedListener);
    result(added);
    result(addedListener);
    Location first = location(2);
    host.deliverLocation(first);
    // The callback and the listener each receive the same location, giving two entries.
    assertEquals(List.of(first, first), received);

    TaskCompletionSource<Boolean> removed = new TaskCompletionSource<>();
    TaskCompletionSource<Boolean> removedListener = new TaskCompletionSource<>();
    // true also removes the registration on the service side; both removals report true.
    client.unregisterLocationCallback(callbackManager.getListenerHolder().getListenerKey(), true, removed);
    client.unregisterLocationListener(listenerManager.getListenerHolder().getListenerKey(), true, removedListener);
    assertTrue(result(removed));
    assertTrue(result(removedListener));
    host.deliverLocation(location(3));
    // Neither receiver gets location 3, so the count stays at 2.
    assertEquals(2, received.size());
  }

  @Test
  public void getsCurrentLocation() throws Exception {
    int registered = host.getLocationCallbacks().size();
    TaskCompletionSource<Location> current = new TaskCompletionSource<>();
    client.getCurrentLocation(new CurrentLocationRequest.Builder().build(), null, current);
    // The task stays open until the host delivers a location.
    assertFalse(current.getTask().isComplete());
    Location location = location(4);
    host.deliverLocation(location);
    assertSame(location, result(current));
    assertEquals(registered, host.getLocationCallbacks().size()); // no more updates are asked for
  }

  @Test
  public void setsMockModeAndMockLocation() throws Exception {
    TaskCompletionSource<Void> started = new TaskCompletionSource<>();
    client.startMockMode(started);
    result(started);
    assertTrue(host.isMockMode());
    Location mock = location(5);
    TaskCompletionSource<Void> set = new TaskCompletionSource<>();
    // Once mock mode is on, the mock location becomes the last location.
    client.setMockLocation(mock, set);
    result(set);
    TaskCompletionSource<Location> last = new TaskCompletionSource<>();
    client.getLastLocation(new LastLocationRequest.Builder().build(), last);
    assertSame(mock, result(last));
    TaskCompletionSource<Boolean> stopped = new TaskCompletionSource<>();
    client.stopMockMode(stopped);
    assertTrue(result(stopped));
    assertFalse(host.isMockMode());
  }

  @Test
  public void flushesLocations() throws Exception {
    TaskCompletionSource<Void> flushed = new TaskCompletionSource<>();
    client.flushLocations(flushed);
    result(flushed);
  }

  @Test
  public void checksLocationSettings() throws Exception {
    TaskCompletionSource<com.google.android.gms.location.LocationSettingsResponse> checked =
        new TaskCompletionSource<>();
    client.checkLocationSettings(new LocationSettingsRequest(), checked, "com.example");
    assertTrue(result(checked) != null);
  }

  @Test
  public void addsAndRemovesGeofences() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    PendingIntent intent =
        PendingIntent.getBroadcast(app, 0, new Intent("geofence"), PendingIntent.FLAG_IMMUTABLE);
    TaskCompletionSource<Void> added = new TaskCompletionSource<>();
    client.addGeofences(new GeofencingRequest(), intent, added);
    result(added);
    // The host records the PendingIntent the geofences were added with.
    assertEquals(List.of(intent), host.getGeofencePendingIntents());
    TaskCompletionSource<Void> removed = new TaskCompletionSource<>();
    client.removeGeofences(intent, removed);
    result(removed);
    assertTrue(host.getGeofencePendingIntents().isEmpty());
    TaskCompletionSource<Void> removedById = new TaskCompletionSource<>();
    // Removal by the id "home" succeeds even though no geofence with that id was added.
    client.removeGeofences(List.of("home"), removedById);
    result(removedById);
  }

  @Test
  public void deviceOrientationListenerReceivesOrientation() throws Exception {
    List<DeviceOrientation> received = new ArrayList<>();
    ListenerHolder<DeviceOrientationListener> holder = ListenerHolders.createListenerHolder(
        (DeviceOrientationListener) received::add, MoreExecutors.directExecutor(), "orientation");
    TaskCompletionSource<Void> added = new TaskCompletionSource<>();
    client.registerDeviceOrientationListener(holder, new DeviceOrientationRequest(), added);
    result(added);
    DeviceOrientation orientation = new DeviceOrientation();
    // A heading of 90 marks the object the listener must receive unchanged.
    orientation.setHeadingDegrees(90);
    host.deliverOrientation(orientation);
    assertEquals(List.of(orientation), received);
    TaskCompletionSource<Boolean> removed = new TaskCompletionSource<>();
    client.unregisterDeviceOrientationListener(holder.getListenerKey(), removed);
    assertTrue(result(removed));
  }

  @Test
  public void localOnlyRemovalStopsDeliveryAndForgetsTheKey() throws Exception {
    List<LocationResult> received = new ArrayList<>();
    LocationClientImpl.ListenerManager<LocationCallback> manager = manager(new LocationCallback() {
      @Override public void onLocationResult(LocationResult result) {
        received.add(result);
      }
    });
    client.registerLocationCallback(manager,
        new LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 1000).build(),
        new TaskCompletionSource<>());
    TaskCompletionSource<Boolean> local = new TaskCompletionSource<>();
    // false removes the registration only in the client, yet delivery still stops. The client also
    // forgets the key, so the later service-side removal with the same key returns false.
    client.unregisterLocationCallback(manager.getListenerHolder().getListenerKey(), false, local);
    assertTrue(result(local));
    host.deliverLocation(location(6));
    assertTrue(received.isEmpty());
    TaskCompletionSource<Boolean> again = new TaskCompletionSource<>();
    client.unregisterLocationCallback(manager.getListenerHolder().getListenerKey(), true, again);
    assertFalse(result(again));
  }
}
