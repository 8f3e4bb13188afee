package com.google.android.libraries.aplos.chart.common.axis;

import com.google.android.libraries.aplos.guavalite.Lists;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.Collections;
import java.util.List;

/**
 * A tick formatter for {@link Number} objects, by default assuming the numbers are in ms.
 * Tick labels are going to be hours or minutes based on the value.
 */
public class MinuteHourDurationTickFormatter<D extends Number> implements TickFormatter<D> {

  /**
   * With the default formatter, a first tick of exactly 0 gets an empty label.
   */
  private TickFormatter<Double> formatter = new EngineeringNumericTickFormatter<>();

  /** Divisor converting data values to minutes. */
  private long divisorFromDataToMinutes;

  public MinuteHourDurationTickFormatter(long divisorFromDataToMinutes) {
    this.divisorFromDataToMinutes = divisorFromDataToMinutes;
  }

  public MinuteHourDurationTickFormatter() {
    // 60000 per minute, so data values are taken as milliseconds.
    this(60000L);
  }

  /**
   * Formats the ticks with the engineering numeric tick formatter, and
   * then tacks on the hr or min suffixes.
   */
  @Override
  public List<String> format(List<D> tickValues) {
    // Convert to minutes or hours.
    if (tickValues.isEmpty()) {
      return Collections.emptyList();
    }

    double start = tickValues.get(0).doubleValue();
    int lastIx = tickValues.size() - 1;
    double end = tickValues.get(tickValues.size() - 1).doubleValue();

    // At least two ticks are required: a single tick has start equal to end and fails this check.
    Preconditions.checkArgument(
        start < end, "TickValues should be in ascending order of time.");

    // This decides by span, not by end value. With the default divisor, a span over 3,600,000 (60
    // minutes) switches to hours; exactly 60 minutes stays in minutes.
    boolean isOverHour = (end - start) > (divisorFromDataToMinutes * 60);

    long divisor = isOverHour ? divisorFromDataToMinutes * 60 : divisorFromDataToMinutes;

    // Take all domain values and divide them by time divisor
    List<Double> doubleTicks = Lists.newArrayListWithCapacity(tickValues.size());

    for (D origTick : tickValues) {
      double doubleValue = origTick.doubleValue();
      doubleTicks.add(doubleValue / divisor);
    }

    List<String> tickValueStrings = formatter.format(doubleTicks);
    String labelSuffix;

    double lastTickValue = doubleTicks.get(lastIx).doubleValue();

    // Only the last label gets a suffix. "hour" is singular when the last value is at most 1.
    if (isOverHour) {
      labelSuffix = (lastTickValue <= 1) ? " hour" : " hours";
    } else {
      labelSuffix = " mins";
    }

      // Add on the label suffix, hours, or minutes
    tickValueStrings.set(lastIx, tickValueStrings.get(lastIx) + labelSuffix);

    return tickValueStrings;
  }
}
