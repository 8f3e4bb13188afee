package com.google.android.apps.location.rtt.wifinanscan;

import android.net.wifi.rtt.RangingResult;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * Holds ranging results for each device
 */
public class RangingResultsManager {

  /** This is the max number of ranging results that will be used for the range calculation. */
  private final static int ARRAY_LIMIT = 120;

  /**
   * One process-wide instance, created lazily under the class lock. Instance methods lock on the
   * instance itself.
   */
  private static RangingResultsManager instance = null;
  private final HashMap<NanDeviceModel, ArrayList<RangingResult>> rangeResults;

  private RangingResultsManager() {
    rangeResults = new HashMap<>();
  }

  public static synchronized RangingResultsManager getInstance() {
    if (instance == null) {
      instance =
          new RangingResultsManager();
    }
    return instance;
  }

  /** Adds a new ranging result that corresponds to a specific NanDeviceModel. */
  public void addRangingResult(RangingResult result, NanDeviceModel deviceModel) {
    synchronized (this) {
      rangeResults.putIfAbsent(deviceModel, new ArrayList<>());
      if (rangeResults.get(deviceModel).size() == ARRAY_LIMIT) {
        rangeResults.get(deviceModel).remove(0);
      }
      rangeResults.get(deviceModel).add(result);
    }
  }

  /** Returns an ArrayList of ranging results that correspond to the current selected device. */
  public ArrayList<RangingResult> getRangeResults() {
    synchronized (this) {
      NanDeviceModel device = SubscriberManager.getInstance().getSelectedDevice();
      if (rangeResults.containsKey(device)) {
        return new ArrayList<>(rangeResults.get(device));
      } else {
        return new ArrayList<>();
      }
    }
  }

  /** Computes the mean range value associated with a particular device. */
  public float calculateMeanRangeForDevice(NanDeviceModel deviceModel) {
    synchronized (this) {
      float sumRange = 0;
      for (RangingResult result : rangeResults.get(deviceModel)) {
        sumRange += result.getDistanceMm() / 1000d;
      }
      return sumRange / rangeResults.get(deviceModel).size();
    }
  }

  /** Removes device from keys in hashmap within class. */
  public void removeDevice(NanDeviceModel deviceModel) {
    synchronized (this) {
      rangeResults.remove(deviceModel);
    }
  }

  /** Gets range result that was most recently added. */
  public RangingResult getLatestRangeResult(NanDeviceModel deviceModel) {
    synchronized (this){
      return Iterables.getLast(rangeResults.get(deviceModel));
    }
  }

  /** Clears range results for a device */
  public void clearRangeResults(NanDeviceModel deviceModel) {
    synchronized (this) {
      if (rangeResults.containsKey(deviceModel)) {
        rangeResults.get(deviceModel).clear();
      }
    }
  }
}
