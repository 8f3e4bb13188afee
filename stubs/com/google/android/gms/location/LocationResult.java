// Stand-in for the public Play services location API class LocationResult: the batch of locations
// a LocationCallback receives.
package com.google.android.gms.location;

import android.location.Location;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/** Locations delivered together, oldest first. */
public final class LocationResult {

  private final List<Location> locations;

  private LocationResult(List<Location> locations) {
    this.locations = locations;
  }

  public static LocationResult create(List<Location> locations) {
    return new LocationResult(new ArrayList<>(locations));
  }

  /** The newest location, or null for an empty result. */
  @Nullable
  public Location getLastLocation() {
    return locations.isEmpty() ? null : locations.get(locations.size() - 1);
  }
}
