package com.google.android.libraries.aplos.chart.common.axis.time;

import com.google.android.libraries.aplos.chart.common.axis.TickProvider;
import com.google.android.libraries.aplos.chart.common.scale.Extents;

/**
 * A tick provider for time domains (milliseconds) that steps by one unit of time.
 */
public interface TimeRangeTickProvider extends TickProvider<Double> {
  /** Whether stepping by this provider's unit gives enough ticks over the extents. */
  boolean providesSufficientTicksForRange(Extents<Double> domainExtents);
}
