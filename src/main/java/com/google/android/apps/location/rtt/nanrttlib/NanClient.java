package com.google.android.apps.location.rtt.nanrttlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.aware.AttachCallback;
import android.net.wifi.aware.DiscoverySession;
import android.net.wifi.aware.DiscoverySessionCallback;
import android.net.wifi.aware.PeerHandle;
import android.net.wifi.aware.PublishConfig;
import android.net.wifi.aware.PublishDiscoverySession;
import android.net.wifi.aware.SubscribeConfig;
import android.net.wifi.aware.SubscribeDiscoverySession;
import android.net.wifi.aware.WifiAwareManager;
import android.net.wifi.aware.WifiAwareSession;
import android.os.Handler;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Wi-Fi Aware (NAN) client: attaches to Wi-Fi Aware, publishes and subscribes to services, and
 * sends messages to peers.
 *
 * <p>Sessions are kept per mode (0 = publish, 1 = subscribe) and keyed by the service name they
 * were started with; every callback carries that mode and name back. All callbacks run on the
 * thread of the Handler given to the constructor.
 */
public class NanClient {

  private static final String TAG = NanClient.class.getSimpleName();
  private static final int PUBLISH = 0;
  private static final int SUBSCRIBE = 1;
  private static final int MAX_SERVICE_NAME_BYTES = 255;
  /** Wi-Fi Aware takes letters, digits, '-', '_' and '.' and any non-ASCII character. */
  private static final String SERVICE_NAME_PATTERN = "(?:[-_.0-9A-Za-z]|[^\\x00-\\x7F])+";
  /** The distance given to onServiceDiscovered when the peer was found without ranging. */
  private static final double UNKNOWN_DISTANCE_MM = Double.NaN;

  private final Context context;
  private final Handler handler;
  private final NanClientCallback callback;
  private final WifiAwareManager wifiAwareManager;
  /** Index = mode; each map holds the started sessions of that mode by service name. */
  private final List<Map<String, ServiceSession>> sessions = List.of(new HashMap<>(), new HashMap<>());
  /** Requests made before the attach finished; run once it does. */
  private final List<Runnable> pendingRequests = new ArrayList<>();

  private WifiAwareSession awareSession;
  private boolean attaching;
  private BroadcastReceiver stateReceiver;

  public NanClient(Context context, Handler handler, NanClientCallback callback) {
    this.context = context;
    this.handler = handler;
    this.callback = callback;
    wifiAwareManager = context.getSystemService(WifiAwareManager.class);
    if (wifiAwareManager == null) {
      handler.post(callback::onAttachedFailed);
      return;
    }
    stateReceiver =
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            if (wifiAwareManager.isAvailable()) {
              callback.onNanAvailable();
            } else {
              // The attach and all its sessions are gone; the next request attaches again.
              awareSession = null;
              callback.onNanUnavailable();
            }
          }
        };
    context.registerReceiver(
        stateReceiver,
        new IntentFilter(WifiAwareManager.ACTION_WIFI_AWARE_STATE_CHANGED),
        /* broadcastPermission= */ null,
        handler);
    attach();
  }

  /** Whether Wi-Fi Aware accepts the name as a service name: 1 to 255 bytes of UTF-8. */
  public static boolean isValidServiceName(String serviceName) {
    return serviceName != null
        && serviceName.matches(SERVICE_NAME_PATTERN)
        && serviceName.getBytes(StandardCharsets.UTF_8).length <= MAX_SERVICE_NAME_BYTES;
  }

  public void publishService(
      String service, NanPublisherCallback publisherCallback, byte[] serviceSpecificInfo) {
    if (!isValidServiceName(service)) {
      handler.post(publisherCallback::onInvalidService);
      return;
    }
    whenAttached(
        () ->
            awareSession.publish(
                new PublishConfig.Builder()
                    .setServiceName(service)
                    .setServiceSpecificInfo(serviceSpecificInfo)
                    .build(),
                new ServiceSession(PUBLISH, service, publisherCallback, serviceSpecificInfo),
                handler));
  }

  public void subscribeService(
      String service, NanSubscriberCallback subscriberCallback, byte[] serviceSpecificInfo) {
    if (!isValidServiceName(service)) {
      handler.post(subscriberCallback::onInvalidService);
      return;
    }
    whenAttached(
        () ->
            awareSession.subscribe(
                new SubscribeConfig.Builder()
                    .setServiceName(service)
                    .setServiceSpecificInfo(serviceSpecificInfo)
                    .build(),
                new ServiceSession(SUBSCRIBE, service, subscriberCallback, serviceSpecificInfo),
                handler));
  }

  /**
   * Lets subscribers range to this device on a published service. The answer comes as
   * onRangingEnabled, or onRangingDisabled when the service is not published or the update fails.
   */
  public void enableRangingForPublishedService(
      String service, NanPublisherCallback publisherCallback) {
    ServiceSession serviceSession = sessions.get(PUBLISH).get(service);
    if (serviceSession == null) {
      handler.post(() -> publisherCallback.onRangingDisabled(service));
      return;
    }
    serviceSession.rangingCallback = publisherCallback;
    ((PublishDiscoverySession) serviceSession.session)
        .updatePublish(
            new PublishConfig.Builder()
                .setServiceName(service)
                .setServiceSpecificInfo(serviceSession.serviceSpecificInfo)
                .setRangingEnabled(true)
                .build());
  }

  /**
   * Closes the session of the service and reports onSessionTerminated. A service with no session
   * gets no callback.
   */
  public void stopSession(int mode, String service, NanClientCallback clientCallback) {
    ServiceSession serviceSession = sessions.get(mode).remove(service);
    if (serviceSession == null) {
      return;
    }
    serviceSession.session.close();
    handler.post(() -> clientCallback.onSessionTerminated(mode, service));
  }

  /** Sends on the session of the service; does nothing when there is none. */
  public void sendMessage(
      int mode, String service, PeerHandle peerHandle, int messageId, byte[] message) {
    ServiceSession serviceSession = sessions.get(mode).get(service);
    if (serviceSession == null) {
      Log.w(TAG, "No session for " + service + "; message " + messageId + " not sent");
      return;
    }
    serviceSession.session.sendMessage(peerHandle, messageId, message);
  }

  /**
   * Closes every session of the mode. Once no session of any mode is left, the attach ends too and
   * availability is no longer reported.
   */
  public void closeAllDiscoverySessions(int mode) {
    for (ServiceSession serviceSession : sessions.get(mode).values()) {
      serviceSession.session.close();
    }
    sessions.get(mode).clear();
    if (!sessions.get(PUBLISH).isEmpty() || !sessions.get(SUBSCRIBE).isEmpty()) {
      return;
    }
    pendingRequests.clear();
    if (awareSession != null) {
      awareSession.close();
      awareSession = null;
    }
    if (stateReceiver != null) {
      context.unregisterReceiver(stateReceiver);
      stateReceiver = null;
    }
  }

  private void whenAttached(Runnable request) {
    if (awareSession != null) {
      request.run();
    } else if (wifiAwareManager == null) {
      handler.post(callback::onAttachedFailed);
    } else {
      pendingRequests.add(request);
      attach();
    }
  }

  private void attach() {
    if (attaching) {
      return;
    }
    attaching = true;
    wifiAwareManager.attach(
        new AttachCallback() {
          @Override
          public void onAttached(WifiAwareSession session) {
            attaching = false;
            awareSession = session;
            List<Runnable> requests = new ArrayList<>(pendingRequests);
            pendingRequests.clear();
            for (Runnable request : requests) {
              request.run();
            }
          }

          @Override
          public void onAttachFailed() {
            attaching = false;
            pendingRequests.clear();
            callback.onAttachedFailed();
          }
        },
        handler);
  }

  /** The platform's callbacks for one service, passed on to the NanClient callback. */
  private final class ServiceSession extends DiscoverySessionCallback {
    private final int mode;
    private final String service;
    private final NanClientCallback clientCallback;
    private final byte[] serviceSpecificInfo;
    private DiscoverySession session;
    /** Set while a ranging update waits for its answer. */
    private NanPublisherCallback rangingCallback;

    ServiceSession(
        int mode, String service, NanClientCallback clientCallback, byte[] serviceSpecificInfo) {
      this.mode = mode;
      this.service = service;
      this.clientCallback = clientCallback;
      this.serviceSpecificInfo = serviceSpecificInfo;
    }

    private void started(DiscoverySession startedSession) {
      session = startedSession;
      ServiceSession replaced = sessions.get(mode).put(service, this);
      if (replaced != null && replaced.session != startedSession) {
        replaced.session.close();
      }
    }

    private boolean isCurrent() {
      return sessions.get(mode).get(service) == this;
    }

    @Override
    public void onPublishStarted(PublishDiscoverySession publishSession) {
      started(publishSession);
      ((NanPublisherCallback) clientCallback).onPublishStarted(service);
    }

    @Override
    public void onSubscribeStarted(SubscribeDiscoverySession subscribeSession) {
      started(subscribeSession);
      ((NanSubscriberCallback) clientCallback).onSubscribeStarted(service);
    }

    @Override
    public void onSessionConfigUpdated() {
      if (rangingCallback != null) {
        rangingCallback.onRangingEnabled(service);
        rangingCallback = null;
      }
    }

    @Override
    public void onSessionConfigFailed() {
      if (session == null) {
        Log.e(TAG, "Could not start the session for " + service);
        clientCallback.onSessionTerminated(mode, service);
      } else if (rangingCallback != null) {
        rangingCallback.onRangingDisabled(service);
        rangingCallback = null;
      }
    }

    @Override
    public void onSessionTerminated() {
      // A session stopped through stopSession has already been reported.
      if (isCurrent()) {
        sessions.get(mode).remove(service);
        clientCallback.onSessionTerminated(mode, service);
      }
    }

    @Override
    public void onServiceDiscovered(
        PeerHandle peerHandle, byte[] serviceSpecificInfo, List<byte[]> matchFilter) {
      ((NanSubscriberCallback) clientCallback)
          .onServiceDiscovered(
              service, peerHandle, serviceSpecificInfo, matchFilter, UNKNOWN_DISTANCE_MM);
    }

    @Override
    public void onServiceDiscoveredWithinRange(
        PeerHandle peerHandle,
        byte[] serviceSpecificInfo,
        List<byte[]> matchFilter,
        int distanceMm) {
      ((NanSubscriberCallback) clientCallback)
          .onServiceDiscovered(service, peerHandle, serviceSpecificInfo, matchFilter, distanceMm);
    }

    @Override
    public void onMessageReceived(PeerHandle peerHandle, byte[] message) {
      clientCallback.onMessagedReceived(mode, service, peerHandle, message);
    }

    @Override
    public void onMessageSendSucceeded(int messageId) {
      clientCallback.onMessageSendSucceeded(mode, service, messageId);
    }

    @Override
    public void onMessageSendFailed(int messageId) {
      clientCallback.onMessageSendFailed(mode, service, messageId);
    }
  }
}
