package com.google.android.libraries.aplos.chart.common.axis.time;

import java.util.Calendar;

/**
 * Steps through time by whole weeks, each starting on the calendar's first day of the week.
 */
public class WeekTimeStepper extends CalendarUnitTimeStepper {
  private static final int[] DEFAULT_INCREMENTS = {1, 2, 4};

  public WeekTimeStepper() {
    this(DEFAULT_INCREMENTS);
  }

  /**
   * @param allowedWeekSteps the numbers of weeks a tick step may span
   */
  public WeekTimeStepper(int[] allowedWeekSteps) {
    super(allowedWeekSteps, Calendar.WEEK_OF_YEAR);
  }

  @Override
  void floorToStep(Calendar cal, int tickIncrement) {
    clearBelow(cal, Calendar.DAY_OF_MONTH);
    int daysIntoWeek = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
    cal.add(Calendar.DAY_OF_MONTH, -daysIntoWeek);
    // Multi-week steps are counted from the first week of the epoch, so they stay put as the
    // extents move.
    long weeks = Math.floorDiv(cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET)
        + cal.get(Calendar.DST_OFFSET), 7L * 24 * 60 * 60 * 1000);
    cal.add(Calendar.WEEK_OF_YEAR, -(int) Math.floorMod(weeks, (long) tickIncrement));
  }
}
