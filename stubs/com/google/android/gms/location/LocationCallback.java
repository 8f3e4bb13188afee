// Stand-in for the public Play services location API class LocationCallback: the two callbacks the
// project delivers.
package com.google.android.gms.location;

/** Receives location results and availability changes; both do nothing unless overridden. */
public abstract class LocationCallback {

  public void onLocationResult(LocationResult result) {}

  public void onLocationAvailability(LocationAvailability availability) {}
}
