// Stand-in for the public Play services location API class Granularity: the one constant the
// project reads.
package com.google.android.gms.location;

/** How precise delivered locations are. */
public final class Granularity {

  /** As precise as the app's location permission allows. */
  public static final int GRANULARITY_PERMISSION_LEVEL = 0;

  private Granularity() {}
}
