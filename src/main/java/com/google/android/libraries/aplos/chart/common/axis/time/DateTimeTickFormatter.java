package com.google.android.libraries.aplos.chart.common.axis.time;

import com.google.android.libraries.aplos.chart.common.axis.TickFormatter;
import com.google.android.libraries.aplos.guavalite.Lists;
import com.google.android.libraries.aplos.guavalite.Maps;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * A {@link TickFormatter} for date time tick values. Exposes a {@link Builder} that
 * allows customized {@link TimeTickFormatter} which will use different formatters depending on
 * their corresponding time resolution.
 */
public class DateTimeTickFormatter implements TickFormatter<Double> {
  /**
   * Keyed by the minimum gap between ticks in milliseconds, held in ascending key order.
   */
  private final SortedMap<Long, TimeTickFormatter> timeFormatters;

  public static final long SECOND = 1000;
  public static final long MINUTE = 60 * SECOND;
  public static final long HOUR = 60 * MINUTE;
  /**
   * 24 * 60 * 60 * 1000 = 86,400,000 ms.
   */
  public static final long DAY = 24 * HOUR;

  /**
   * Formatters that will run as the scale's time resolution increases, in increasing value of
   * optimal time resolution interval.
   */
  private DateTimeTickFormatter(SortedMap<Long, TimeTickFormatter> timeFormatters) {
    this.timeFormatters = timeFormatters;
  }

  @Override
  public List<String> format(List<Double> tickValues) {
    List<String> tickLabels = Lists.newArrayListWithCapacity(tickValues.size());
    // Returning early here keeps firstKey-based selection and iterator().next() off an empty list.
    if (tickValues.isEmpty()) return tickLabels;

    // A single tick gives a gap of 0, which is below every key (keys are positive), so the first
    // formatter is kept.
    long minTimeBetweenTicks = findMinTimeBetweenTicks(tickValues);
    // Falls back to the smallest-resolution formatter when the gap is below every key.
    TimeTickFormatter formatter = timeFormatters.get(timeFormatters.firstKey());
    // Picks the formatter with the largest key not above the gap. With the default set, ticks 2
    // days (172,800,000 ms) apart select the 23 * HOUR formatter.
    for (Map.Entry<Long, TimeTickFormatter> formatterEntry : timeFormatters.entrySet()) {
      if (formatterEntry.getKey().longValue() > minTimeBetweenTicks) {
        break;
      } else {
        formatter = formatterEntry.getValue();
      }
    }

    Iterator<Double> tickValuesIt = tickValues.iterator();
    Date tickValue;
    // The first label always uses the first-tick format, with no previous tick to compare against.
    Date prevTickValue =  tickValue = new Date(tickValuesIt.next().longValue());
    tickLabels.add(formatter.formatFirstTick(tickValue));

    while (tickValuesIt.hasNext()) {
      tickValue = new Date(tickValuesIt.next().longValue());
      // Each tick is checked for a transition against the tick just before it in list order.
      if (formatter.isTransition(tickValue, prevTickValue)) {
        tickLabels.add(formatter.formatTransitionTick(tickValue));
      } else {
        tickLabels.add(formatter.formatSimpleTick(tickValue));
      }
      prevTickValue = tickValue;
    }

    return tickLabels;
  }

  private static long findMinTimeBetweenTicks(List<Double> tickValues) {
    if (tickValues.size() < 2) return 0;

    long minTimeBetweenTicks = Long.MAX_VALUE;
    for (int i = 0; i <= tickValues.size() - 2; i++) {
      long tick1 = tickValues.get(i).longValue();
      long tick2 = tickValues.get(i + 1).longValue();
      // Gaps come from adjacent pairs in list order. A descending pair gives a negative gap, which
      // selects the first formatter.
      minTimeBetweenTicks = Math.min(minTimeBetweenTicks, tick2 - tick1);
    }
    return minTimeBetweenTicks;
  }

  /**
   * Returns a builder for a {@link DateTimeTickFormatter} which you manually add
   * {@link TimeTickFormatter} or just a
   * {@link #getDefault() default {@link DateTimeTickFormatter}}.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Default values, the default will increase its resolution depending on scale.
   * So if you want to always show more time information, then you should write your
   * own micro resolution formatters (from second up to hour).
   */
  public static DateTimeTickFormatter getDefault() {
    return newBuilder()
        .addTimeFormatter(MINUTE, new TimeTickFormatterImpl("mm", "h mm", 10))
        .addTimeFormatter(HOUR, new HourTickFormatter("h", "MMM d ha", "ha"))
        .addTimeFormatter(23 * HOUR, new TimeTickFormatterImpl("d", "MMM d", 2))
        .addTimeFormatter(28 * DAY, new TimeTickFormatterImpl("MMM", "MMM yyyy", 1))
        .addTimeFormatter(365 * DAY, new TimeTickFormatterImpl("yyyy", "yyyy", 1))
        .build();
  }

  public static DateTimeTickFormatter getDefaultWithoutTime() {
    return newBuilder()
        .addTimeFormatter(23 * HOUR, new TimeTickFormatterImpl("d", "MMM d", 2))
        .addTimeFormatter(28 * DAY, new TimeTickFormatterImpl("MMM", "MMM yyyy", 1))
        .addTimeFormatter(365 * DAY, new TimeTickFormatterImpl("yyyy", "yyyy", 1))
        .build();
  }

  /**
   * Gets a simple date time formatter backed by the provided date format.
   */
  public static DateTimeTickFormatter getSimpleDateTimeTickFormatter(final SimpleDateFormat dateFormat) {
    return newBuilder()
        .addTimeFormatter(1L, new TimeTickFormatter() {
          @Override public String formatFirstTick(Date date) {
            return dateFormat.format(date);
          }

          @Override public String formatSimpleTick(Date date) {
            return dateFormat.format(date);
          }

          @Override public String formatTransitionTick(Date date) {
            return dateFormat.format(date);
          }

          @Override public boolean isTransition(Date tickValue, Date prevTickValue) {
            return false;
          }
        })
        .build();
  }

  /**
   * Builder class to build {@link DateTimeTickFormatter} by adding customized
   * {@link TimeTickFormatter}.
   */
  public static class Builder {
    // TreeMap ensures we maintain a sorted order of the table
    private SortedMap<Long, TimeTickFormatter> timeFormatters = Maps.newTreeMap();

    /**
     * Add a {@code TimeTickFormatter} for a given time resolution.
     * @param timeResolution the minimum time resolution where {@code timeFormatter} will be applied
     * @param timeFormatter the formatter to use for the given time resolution
     */
    public Builder addTimeFormatter(long timeResolution, TimeTickFormatter timeFormatter) {
      // Keys must be positive. A repeated resolution replaces the earlier formatter.
      Preconditions.checkArgument(timeResolution > 0, "timeResolution must positive");
      Preconditions.checkNotNull(timeFormatter, "timeFormatter can not be null");
      timeFormatters.put(timeResolution, timeFormatter);
      return this;
    }

    public DateTimeTickFormatter build() {
      Preconditions.checkState(!timeFormatters.isEmpty(),
          "At least one timeFormatter is needed to build a DateTimeTickFormatter");
      // The builder's own map is handed over, so formatters added to the builder after build also
      // reach this formatter.
      return new DateTimeTickFormatter(timeFormatters);
    }
  }
}
