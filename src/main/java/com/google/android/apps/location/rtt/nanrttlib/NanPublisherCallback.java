package com.google.android.apps.location.rtt.nanrttlib;

/** Callbacks for a publisher, on top of those every NanClient user gets. */
public interface NanPublisherCallback extends NanClientCallback {

  void onPublishStarted(String service);

  /** Subscribers can now range to this device through the published service. */
  void onRangingEnabled(String service);

  void onRangingDisabled(String service);
}
