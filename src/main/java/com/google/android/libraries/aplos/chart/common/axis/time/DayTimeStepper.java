package com.google.android.libraries.aplos.chart.common.axis.time;

import java.util.Calendar;

/**
 * Steps through time by whole days.
 */
public class DayTimeStepper extends CalendarUnitTimeStepper {
  private static final int[] DEFAULT_INCREMENTS = {1,2,3,5,10};

  public DayTimeStepper() {
    this(DEFAULT_INCREMENTS);
  }

  /**
   * @param allowedDaySteps the numbers of days a tick step may span
   */
  public DayTimeStepper(int[] allowedDaySteps) {
    super(allowedDaySteps, Calendar.DAY_OF_MONTH);
  }

  @Override
  void floorToStep(Calendar cal, int tickIncrement) {
    clearBelow(cal, Calendar.DAY_OF_MONTH);
    floorField(cal, Calendar.DAY_OF_MONTH, 1, tickIncrement);
  }
}
