// Stand-in for the public Play services location API class LocationSettingsResponse: the Task
// result that wraps a successful LocationSettingsResult.
package com.google.android.gms.location;

/** A successful location settings check. */
public final class LocationSettingsResponse {

  private final LocationSettingsResult result;

  public LocationSettingsResponse(LocationSettingsResult result) {
    this.result = result;
  }
}
