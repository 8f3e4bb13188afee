// Stand-in for the public Play services location API class GeofenceStatusCodes: only the sanitizing
// the project calls on codes the service reports.
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

/** Status codes of geofence requests. */
public final class GeofenceStatusCodes {

  /** The first and last geofence-specific codes. */
  private static final int FIRST_GEOFENCE_CODE = 1000;
  private static final int LAST_GEOFENCE_CODE = 1006;

  private GeofenceStatusCodes() {}

  /**
   * Success and the geofence-specific codes pass as they are; anything else the service reports
   * becomes a plain error.
   */
  public static int sanitizeGeofenceStatusCode(int statusCode) {
    if (statusCode == CommonStatusCodes.SUCCESS
        || (statusCode >= FIRST_GEOFENCE_CODE && statusCode <= LAST_GEOFENCE_CODE)) {
      return statusCode;
    }
    return CommonStatusCodes.ERROR;
  }
}
