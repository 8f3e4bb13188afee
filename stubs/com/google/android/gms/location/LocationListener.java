// Stand-in for the public Play services location API interface LocationListener.
package com.google.android.gms.location;

import android.location.Location;

/** Receives each new location. */
public interface LocationListener {

  void onLocationChanged(Location location);
}
