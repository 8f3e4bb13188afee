package com.google.android.apps.location.rtt.nanrttlib;

import android.content.Context;
import android.net.wifi.aware.PeerHandle;
import android.net.wifi.rtt.RangingRequest;
import android.net.wifi.rtt.RangingResult;
import android.net.wifi.rtt.RangingResultCallback;
import android.net.wifi.rtt.WifiRttManager;
import android.os.Handler;
import android.util.Log;

import java.util.List;

/**
 * Ranges one Wi-Fi Aware peer with Wi-Fi RTT again and again, one round every ranging period,
 * until stopped. Results reach the callback on the thread of the given Handler.
 */
public class NanContinuousRanger {

  private static final String TAG = NanContinuousRanger.class.getSimpleName();

  private final WifiRttManager wifiRttManager;
  private final Handler handler;
  private final Runnable rangingRound = this::rangeOnce;
  private int rangingPeriodMillis;
  private boolean ranging;
  private PeerHandle peerHandle;
  private RangingResultCallback callback;

  public NanContinuousRanger(Context context, int rangingPeriodMillis, Handler handler) {
    wifiRttManager = context.getSystemService(WifiRttManager.class);
    this.rangingPeriodMillis = rangingPeriodMillis;
    this.handler = handler;
  }

  /** Starts ranging the peer, in place of any peer ranged so far. */
  public void rangePeer(PeerHandle peerHandle, RangingResultCallback callback) {
    handler.removeCallbacks(rangingRound);
    this.peerHandle = peerHandle;
    this.callback = callback;
    ranging = true;
    handler.post(rangingRound);
  }

  /** Stops ranging; results still on their way are dropped. */
  public void stopRanging() {
    ranging = false;
    handler.removeCallbacks(rangingRound);
  }

  /** Used from the next round on. */
  public void setRangingPeriod(int rangingPeriodMillis) {
    this.rangingPeriodMillis = rangingPeriodMillis;
  }

  public boolean isRanging() {
    return ranging;
  }

  private void rangeOnce() {
    if (!ranging) {
      return;
    }
    RangingResultCallback roundCallback = callback;
    if (wifiRttManager == null) {
      roundCallback.onRangingFailure(RangingResultCallback.STATUS_CODE_FAIL_RTT_NOT_AVAILABLE);
    } else {
      try {
        wifiRttManager.startRanging(
            new RangingRequest.Builder().addWifiAwarePeer(peerHandle).build(),
            handler::post,
            new RangingResultCallback() {
              @Override
              public void onRangingFailure(int code) {
                if (ranging && callback == roundCallback) {
                  roundCallback.onRangingFailure(code);
                }
              }

              @Override
              public void onRangingResults(List<RangingResult> results) {
                if (ranging && callback == roundCallback) {
                  roundCallback.onRangingResults(results);
                }
              }
            });
      } catch (SecurityException e) {
        Log.e(TAG, "No permission to range", e);
        roundCallback.onRangingFailure(RangingResultCallback.STATUS_CODE_FAIL);
      }
    }
    handler.postDelayed(rangingRound, rangingPeriodMillis);
  }
}
