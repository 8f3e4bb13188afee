// Stand-in for the public Play services location API class GeofencingRequest. The project only
// passes it to the service, so it has no members.
package com.google.android.gms.location;

/** The geofences to add. */
public final class GeofencingRequest {}
