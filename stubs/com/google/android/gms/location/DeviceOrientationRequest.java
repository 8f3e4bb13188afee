// Stand-in for the public Play services location API class DeviceOrientationRequest. The project
// only passes it to the service, so it has no members.
package com.google.android.gms.location;

/** A request for device orientation updates. */
public final class DeviceOrientationRequest {}
