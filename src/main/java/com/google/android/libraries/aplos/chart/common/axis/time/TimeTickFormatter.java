package com.google.android.libraries.aplos.chart.common.axis.time;

import java.util.Date;

/**
 * Formats the ticks of a time axis. The first tick and ticks that cross into a new larger unit
 * (a transition, e.g. a new day on an hour axis) carry more context than the others.
 */
public interface TimeTickFormatter {
  String formatFirstTick(Date date);

  String formatSimpleTick(Date date);

  String formatTransitionTick(Date date);

  boolean isTransition(Date tickValue, Date prevTickValue);
}
