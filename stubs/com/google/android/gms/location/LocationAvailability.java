// Stand-in for the public Play services location API class LocationAvailability. The project only
// passes it along, so it has no members.
package com.google.android.gms.location;

/** Whether locations can currently be had. */
public final class LocationAvailability {}
