/*
 * Checks the singleton RangingResultsManager. It keeps a sliding window of results for each
 * device, averages that window, and lists results only for the device SubscriberManager has
 * selected. Both tests get the same instance, so the first test clears its device's results before
 * it ends.
 */
package com.google.android.apps.location.rtt.wifinanscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.wifi.aware.PeerHandle;
import android.net.wifi.rtt.RangingResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RangingResultsManagerTest {

  /**
   * Builds a successful result for the given peer id and distance, with a fixed -55 dBm RSSI and 7
   * of 8 measurements; SubscriberSideTest reuses it.
   */
  static RangingResult result(int peerId, int distanceMm) {
    return new RangingResult.Builder()
        .setStatus(RangingResult.STATUS_SUCCESS)
        .setPeerHandle(new PeerHandle(peerId))
        .setDistanceMm(distanceMm)
        .setRssi(-55)
        .setNumAttemptedMeasurements(8)
        .setNumSuccessfulMeasurements(7)
        .build();
  }

  @Test
  public void keepsTheLast120ResultsAndAveragesThem() {
    RangingResultsManager manager = RangingResultsManager.getInstance();
    NanDeviceModel device = new NanDeviceModel("a", new PeerHandle(1), "General");
    for (int i = 0; i < 130; i++) {
      // Calls 0–9 add 90000 mm. From call 10 on, even calls add 1000 mm and odd calls add 2000 mm,
      // so the kept calls 10–129 hold 60 of each, giving a mean of 1.5 m.
      manager.addRangingResult(result(1, i < 10 ? 90000 : 1000 + (i % 2) * 1000), device);
    }
    // The ten 90 m results are the oldest and fell out of the window; 1 m and 2 m alternate.
    assertEquals(1.5f, manager.calculateMeanRangeForDevice(device), 1e-6f);
    // The last call is i = 129, which is odd, so the newest result is 2000 mm.
    assertEquals(2000, manager.getLatestRangeResult(device).getDistanceMm());
    // getRangeResults lists only the selected device's results, so a device must be selected
    // before its 120 results can be counted.
    SubscriberManager.getInstance().setSelectedDevice(device);
    assertEquals(120, manager.getRangeResults().size());
    manager.clearRangeResults(device);
    assertTrue(manager.getRangeResults().isEmpty());
  }

  @Test
  public void selectedDeviceWithoutResultsGetsAnEmptyList() {
    RangingResultsManager manager = RangingResultsManager.getInstance();
    manager.addRangingResult(result(2, 1500), new NanDeviceModel("b", new PeerHandle(2), "General"));

    // Device "c" never got a result, while "b" did, so the list must not fall back to another
    // device's results.
    SubscriberManager.getInstance().setSelectedDevice(
        new NanDeviceModel("c", new PeerHandle(3), "General"));
    assertTrue(manager.getRangeResults().isEmpty());
    // With no device selected the list is also empty rather than failing.
    SubscriberManager.getInstance().setSelectedDevice(null);
    assertTrue(manager.getRangeResults().isEmpty());
  }
}
