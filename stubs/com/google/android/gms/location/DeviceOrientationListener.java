// Stand-in for the public Play services location API interface DeviceOrientationListener.
package com.google.android.gms.location;

/** Receives each new device orientation. */
public interface DeviceOrientationListener {

  void onDeviceOrientationChanged(DeviceOrientation orientation);
}
