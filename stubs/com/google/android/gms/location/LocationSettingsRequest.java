// Stand-in for the public Play services location API class LocationSettingsRequest. The project only
// passes it to the service, so it has no members.
package com.google.android.gms.location;

/** The location settings to check. */
public final class LocationSettingsRequest {}
