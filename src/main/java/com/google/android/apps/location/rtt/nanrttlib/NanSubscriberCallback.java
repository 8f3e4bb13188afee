package com.google.android.apps.location.rtt.nanrttlib;

import android.net.wifi.aware.PeerHandle;

import java.util.List;

/**
 * Custom callback that is invoked when a Nan Matches is returned after a configure
 * query with publishType as subscribe.
 */
public interface NanSubscriberCallback extends NanClientCallback {

  void onSubscribeStarted(String serviceName);

  /**
   * Reports one matched service. The distance is in millimetres, as its name says, not metres.
   */
  void onServiceDiscovered(String service, PeerHandle peerHandle, byte[] serviceSpecificInfo,
      List<byte[]> matchFilter, double distanceMm);
}
