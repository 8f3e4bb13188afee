package com.google.android.libraries.aplos.chart;

import com.google.android.libraries.aplos.config.Registry;

import java.util.Calendar;

/**
 * Process-wide settings of the chart library: the registry of named components and the calendar
 * (time zone and locale) time axes step and format with.
 */
public final class AplosConfig {
  private static final Registry registry = new Registry();
  private static Calendar calendar = Calendar.getInstance();

  private AplosConfig() {}

  public static Registry getRegistry() {
    return registry;
  }

  /**
   * Returns a copy of the configured calendar, so each user can change its copy freely.
   */
  public static synchronized Calendar cloneCalendar() {
    return (Calendar) calendar.clone();
  }

  /** Replaces the calendar for every later {@link #cloneCalendar()}. */
  public static synchronized void setCalendar(Calendar newCalendar) {
    calendar = (Calendar) newCalendar.clone();
  }
}
