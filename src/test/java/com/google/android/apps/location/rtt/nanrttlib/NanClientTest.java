/*
 * Robolectric tests of NanClient against a WifiAwareManager shadow that records what the client
 * does instead of reaching a radio. AwarePlatform keeps the discovery callbacks in registration
 * order, each sent message as "session:id", the last payload, the ranging flag and the number of
 * terminated sessions. A dynamic proxy implements both client callback interfaces and appends each
 * call as its method name plus its arguments, so each test compares one list of strings. A test
 * installs the platform, builds a client on the main looper, idles that looper so the queued
 * attach and start work runs, and then fires platform callbacks by hand.
 */
package com.google.android.apps.location.rtt.nanrttlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.aware.DiscoverySessionCallback;
import android.net.wifi.aware.PeerHandle;
import android.net.wifi.aware.PublishConfig;
import android.net.wifi.aware.SubscribeConfig;
import android.net.wifi.aware.WifiAwareManager;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWifiAwareManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NanClientTest.AwarePlatform.class)
public class NanClientTest {

  /** Wi-Fi Aware for the test: keeps the callbacks NanClient registers, what it sends, updates and closes. */
  @Implements(WifiAwareManager.class)
  public static class AwarePlatform extends ShadowWifiAwareManager {
    /**
     * Filled in start order: index 0 is the first session asked for. In sessionsAreKeptPerMode
     * that is the publish session and index 1 is the subscribe session.
     */
    public final List<DiscoverySessionCallback> callbacks = new ArrayList<>();
    /**
     * Entries use the session id that install() gave the session (2 for publish, 3 for subscribe)
     * and the message id the client passed. A subscribe send with id 2 is recorded as "3:2".
     */
    public final List<String> sent = new ArrayList<>();
    /**
     * Only the newest payload is kept. PublishActivityTest decodes it to check replies.
     */
    public byte[] lastMessage;
    /**
     * Holds the ranging flag from the latest updatePublish call and stays false if none came.
     */
    public boolean rangingEnabled;
    /**
     * Counts terminateSession calls, so the tests can check that a session is closed once and only
     * when it had started.
     */
    public int closed;

    /** Lets NanClient attach and start one publish and one subscribe session. */
    public static AwarePlatform install() {
      // Shadow.extract yields an AwarePlatform because the @Config on a test class registers it as
      // the shadow of WifiAwareManager.
      WifiAwareManager manager = RuntimeEnvironment.getApplication().getSystemService(WifiAwareManager.class);
      AwarePlatform aware = Shadow.extract(manager);
      // The client id is 1 for both sessions. The publish session id is 2 and the subscribe
      // session id is 3, and these numbers appear in the strings of sent.
      aware.setWifiAwareSession(newWifiAwareSession(manager, new Binder(), 1));
      aware.setDiscoverySessionToPublish(newPublishDiscoverySession(manager, 1, 2));
      aware.setDiscoverySessionToSubscribe(newSubscribeDiscoverySession(manager, 1, 3));
      return aware;
    }

    @Implementation
    protected void publish(int client, Looper looper, PublishConfig config, DiscoverySessionCallback cb) {
      callbacks.add(cb);
      // The callback is recorded before the base shadow is called. The base shadow's start is what
      // lets the client report onPublishStarted once the looper is idled.
      super.publish(client, looper, config, cb);
    }

    @Implementation
    protected void subscribe(int client, Looper looper, SubscribeConfig config, DiscoverySessionCallback cb) {
      callbacks.add(cb);
      super.subscribe(client, looper, config, cb);
    }

    @Implementation
    protected void sendMessage(int client, int session, PeerHandle peer, byte[] message, int id, int retries) {
      // Nothing is passed to the base shadow, so a send only leaves these records and causes no
      // delivery callback.
      sent.add(session + ":" + id);
      lastMessage = message;
    }

    @Implementation
    protected void updatePublish(int client, int session, PublishConfig config) {
      // Reads the config's field directly, so the flag is whatever the client last set on its
      // publish update.
      rangingEnabled = config.mEnableRanging;
    }

    @Implementation
    protected void terminateSession(int client, int session) {
      // Counts every call, whichever session it names.
      closed++;
    }
  }

  private final List<String> events = new ArrayList<>();
  /**
   * Arguments are printed with Arrays.deepToString, so a byte payload {1} appears as "[1]" inside
   * the event string. A call with no arguments records its bare method name.
   */
  private final Object callback =
      Proxy.newProxyInstance(getClass().getClassLoader(),
          new Class<?>[] {NanPublisherCallback.class, NanSubscriberCallback.class},
          (proxy, method, args) ->
              events.add(method.getName() + (args == null ? "" : Arrays.deepToString(args))));
  /**
   * Used as the peer in every callback. Its toString is built into the expected event strings.
   */
  private final PeerHandle peer = new PeerHandle(7);

  private NanClient newClient() {
    // The handler runs on the main looper, so the client's posted work only happens when a test
    // idles that looper.
    return new NanClient(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()),
        (NanClientCallback) callback);
  }

  private static void idle() {
    // Runs every task queued on the main looper, including ones queued while it runs.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void serviceNamesFollowWifiAwareRules() {
    // "x" repeated 255 times is accepted, so the limit is 255 and covers lowercase, digits, '-',
    // '_', '.' and non-ASCII letters.
    for (String name : new String[] {"General", "a-b_c.9", "Café", "x".repeat(255)}) {
      assertTrue(name, NanClient.isValidServiceName(name));
    }
    // "é" repeated 128 times is only 128 characters yet is rejected. In UTF-8 it takes 256 bytes,
    // which is more than 255, so the limit counts bytes, not chars. A space or a '/' also makes a
    // name invalid.
    for (String name : new String[] {null, "", "my cars", "a/b", "x".repeat(256), "é".repeat(128)}) {
      assertFalse(name, NanClient.isValidServiceName(name));
    }
    AwarePlatform aware = AwarePlatform.install();
    // An invalid name is reported through onInvalidService, and nothing is started on the
    // platform.
    newClient().publishService("my cars", (NanPublisherCallback) callback, null);
    idle();
    // After idling, onInvalidService is the only event, so nothing else was queued for the invalid
    // name.
    assertEquals(List.of("onInvalidService"), events);
    assertTrue(aware.callbacks.isEmpty());
  }

  @Test
  public void sessionsAreKeptPerMode() {
    AwarePlatform aware = AwarePlatform.install();
    NanClient client = newClient();
    client.publishService("General", (NanPublisherCallback) callback, null);
    client.subscribeService("General", (NanSubscriberCallback) callback, null);
    idle();
    // Each session's callback reports its own mode: messages on the publish session carry 0 and
    // those on the subscribe session carry 1, both under the service name.
    aware.callbacks.get(0).onMessageReceived(peer, new byte[] {1});
    aware.callbacks.get(1).onMessageReceived(peer, new byte[] {2});
    // The 1500 mm distance comes out as 1500.0 in the event, so the client passes it on as a
    // double.
    aware.callbacks.get(1).onServiceDiscoveredWithinRange(peer, new byte[] {3}, List.of(), 1500);
    // A failed send on the subscribe session is reported with mode 1 and the platform's message id
    // 9.
    aware.callbacks.get(1).onMessageSendFailed(9);
    assertEquals(List.of("onPublishStarted[General]", "onSubscribeStarted[General]",
        "onMessagedReceived[0, General, " + peer + ", [1]]",
        "onMessagedReceived[1, General, " + peer + ", [2]]",
        "onServiceDiscovered[General, " + peer + ", [3], [], 1500.0]",
        "onMessageSendFailed[1, General, 9]"), events);

    // Closes only the mode-0 sessions. The subscribe session stays open, as the one terminate and
    // the later successful send show.
    client.closeAllDiscoverySessions(0);
    // This send goes nowhere because its mode's session was just closed, so sent never gets a
    // "2:11" entry.
    client.sendMessage(0, "General", peer, 11, new byte[0]);
    // Goes out on the subscribe session (id 3) with message id 2, which gives the single entry
    // "3:2".
    client.sendMessage(1, "General", peer, 2, new byte[0]);
    assertEquals(1, aware.closed);
    assertEquals(List.of("3:2"), aware.sent);
  }

  @Test
  public void stopSessionReportsOnlyStartedSessionsOnce() {
    AwarePlatform aware = AwarePlatform.install();
    NanClient client = newClient();
    // Stopping before anything has started gives no event and no terminate call. The following
    // send is dropped in the same way.
    client.stopSession(0, "General", (NanClientCallback) callback);
    client.sendMessage(0, "General", peer, 11, new byte[0]);
    client.publishService("General", (NanPublisherCallback) callback, null);
    idle();
    // Stopping the started publish closes it once and reports onSessionTerminated once.
    client.stopSession(0, "General", (NanClientCallback) callback);
    idle();
    // The platform's own termination notice after the stop adds no second event.
    aware.callbacks.get(0).onSessionTerminated();
    // A send after the stop is dropped, so sent stays empty.
    client.sendMessage(0, "General", peer, 11, new byte[0]);
    assertEquals(List.of("onPublishStarted[General]", "onSessionTerminated[0, General]"), events);
    assertEquals(1, aware.closed);
    assertTrue(aware.sent.isEmpty());
  }

  @Test
  public void aStartThePlatformRefusesIsReportedAsTerminated() {
    AwarePlatform aware = AwarePlatform.install();
    newClient().publishService("General", (NanPublisherCallback) callback, null);
    // Attached, the publish is asked for; the platform refuses it instead of starting it.
    shadowOf(Looper.getMainLooper()).runOneTask();
    // The refusal arrives before any start, so there is no onPublishStarted. The config failure is
    // reported to the client as a termination for mode 0.
    aware.callbacks.get(0).onSessionConfigFailed();
    assertEquals(List.of("onSessionTerminated[0, General]"), events);
  }
}
