/*
 * Builds a tick provider for a time axis by wrapping one unit's time stepper in a new
 * TimeRangeTickProviderImpl. The units are minute, hour, day, week, month and year. Each unit has
 * a no-argument form and a form that takes an array of allowed step sizes and passes it straight
 * to that stepper's constructor. The factory keeps no state, so every call returns a fresh
 * provider and stepper.
 */
package com.google.android.libraries.aplos.chart.common.axis.time;

/**
 * Factory for creating {@link TimeRangeTickProvider}.
 */
public class TimeRangeTickProviderFactory {

  public static TimeRangeTickProvider createMinuteTickProvider() {
    return new TimeRangeTickProviderImpl(new MinuteTimeStepper());
  }

  /**
   * The array is handed on unchanged, with no check here; which step sizes are accepted is decided
   * by MinuteTimeStepper.
   */
  public static TimeRangeTickProvider createMinuteTickProvider(int[] allowedMinuteSteps) {
    return new TimeRangeTickProviderImpl(new MinuteTimeStepper(allowedMinuteSteps));
  }

  public static TimeRangeTickProvider createHourTickProvider() {
    return new TimeRangeTickProviderImpl(new HourTimeStepper());
  }

  public static TimeRangeTickProvider createHourTickProvider(int[] allowedHourSteps) {
    return new TimeRangeTickProviderImpl(new HourTimeStepper(allowedHourSteps));
  }

  public static TimeRangeTickProvider createDayTickProvider() {
    return new TimeRangeTickProviderImpl(new DayTimeStepper());
  }

  public static TimeRangeTickProvider createDayTickProvider(int[] allowedDaySteps) {
    return new TimeRangeTickProviderImpl(new DayTimeStepper(allowedDaySteps));
  }

  public static TimeRangeTickProvider createWeekTickProvider() {
    return new TimeRangeTickProviderImpl(new WeekTimeStepper());
  }

  public static TimeRangeTickProvider createWeekTickProvider(int[] allowedWeekSteps) {
    return new TimeRangeTickProviderImpl(new WeekTimeStepper(allowedWeekSteps));
  }

  public static TimeRangeTickProvider createMonthTickProvider() {
    return new TimeRangeTickProviderImpl(new MonthTimeStepper());
  }

  public static TimeRangeTickProvider createMonthTickProvider(int[] allowedMonthSteps) {
    return new TimeRangeTickProviderImpl(new MonthTimeStepper(allowedMonthSteps));
  }

  /**
   * AutoAdjustingDateTimeTickProvider puts this provider first in its defaults, so years are tried
   * before any finer unit.
   */
  public static TimeRangeTickProvider createYearTickProvider() {
    return new TimeRangeTickProviderImpl(new YearTimeStepper());
  }

  public static TimeRangeTickProvider createYearTickProvider(int[] allowedYearSteps) {
    return new TimeRangeTickProviderImpl(new YearTimeStepper(allowedYearSteps));
  }
}
