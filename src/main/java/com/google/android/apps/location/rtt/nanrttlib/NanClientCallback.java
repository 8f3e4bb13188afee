package com.google.android.apps.location.rtt.nanrttlib;

import android.net.wifi.aware.PeerHandle;

/**
 * Callbacks that {@link NanClient} gives publishers and subscribers alike. They run on the thread
 * of the Handler given to NanClient. The mode is the one the session was started under (0 =
 * publish, 1 = subscribe), and the service is the name it was started with.
 */
public interface NanClientCallback {

  void onNanAvailable();

  void onNanUnavailable();

  void onAttachedFailed();

  /** The service name given to publishService or subscribeService is not a valid one. */
  void onInvalidService();

  void onMessagedReceived(int mode, String service, PeerHandle peerHandle, byte[] message);

  void onMessageSendSucceeded(int mode, String service, int messageId);

  void onMessageSendFailed(int mode, String service, int messageId);

  void onSessionTerminated(int mode, String service);
}
