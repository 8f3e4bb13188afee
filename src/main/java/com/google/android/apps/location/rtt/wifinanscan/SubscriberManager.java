package com.google.android.apps.location.rtt.wifinanscan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Class that represents a singleton that handles all the discovered peers by all the services
 * discovered by the subscriber. Its purpose is mainly to store all the discovered peers and the
 * currently selected device so that they can be shared across screens.
 */
public class SubscriberManager {
  private static SubscriberManager instance = null;
  private final HashMap<String, ArrayList<NanDeviceModel>> discoveredPeers = new HashMap<>();
  private final ArrayList<NanDeviceModel> allDevices = new ArrayList<>();

  private NanDeviceModel selectedDevice;

  private SubscriberManager(){}

  /**
   * This is synchronized so two threads calling at once cannot both create an instance.
   */
  public static synchronized SubscriberManager getInstance(){
    if(instance == null)
      instance = new SubscriberManager();
    return instance;
  }

  /**
   * Description: Adds a discovered peer to all the discovered peers in the system that identify on
   * listening service.
   * @param service that will be used for associating a discovered peer.
   * @param discoveredPeer is equal to the discovered peer.
   */
  public void addDiscoveredPeer(String service, NanDeviceModel discoveredPeer){
    synchronized (this) {
      if (!discoveredPeers.containsKey(service)) {
        discoveredPeers.put(service, new ArrayList<>());
      }

      // The peer goes into both its service list and allDevices, and nothing here checks for
      // duplicates. SubscribeActivity adds a handle only once while it is in its own map.
      discoveredPeers.get(service).add(discoveredPeer);
      allDevices.add(discoveredPeer);
    }
  }

  /**
   * Description: Removes all the discovered peers that where detected upon listening for the
   * aforementionned service.
   * @param service the service that is backing up the list of peer handles.
   */
  public void removeServiceAndItsDiscoveredPeers(String service){
    synchronized (this) {
      if (discoveredPeers.containsKey(service)) {
        ArrayList<NanDeviceModel> currentService = discoveredPeers.get(service);
        assert currentService != null;
        for (NanDeviceModel item : currentService) {
          // remove drops the first equal entry, so each peer added once under this service leaves
          // allDevices once.
          allDevices.remove(item);
        }
        discoveredPeers.remove(service);
      }
    }
  }

  public List<NanDeviceModel> getDevices() {
    synchronized (this) {
      // This returns a read-only view, not a copy. Later changes show through, and iterating it is
      // not covered by this lock.
      return Collections.unmodifiableList(allDevices);
    }
  }

  public void removeDevice(NanDeviceModel device) {
    synchronized (this) {
      // Only allDevices changes here. The peer stays in its service's list until that service is
      // removed.
      allDevices.remove(device);
    }
  }


  /**
   * Description: Modifies the currently selected NanDeviceModel.
   * @param aDevice the newly selected device on the home screen of the scan activity.
   */
  public void setSelectedDevice(NanDeviceModel aDevice){
    synchronized (this) {
      selectedDevice = aDevice;
    }
  }

  public NanDeviceModel getSelectedDevice(){
    synchronized (this){
      return selectedDevice;
    }
  }
}
