// Stand-in for the public Play services location API class Priority: the one constant the project
// reads.
package com.google.android.gms.location;

/** How to trade accuracy against power. */
public final class Priority {

  /** Block-level accuracy at moderate power. */
  public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

  private Priority() {}
}
