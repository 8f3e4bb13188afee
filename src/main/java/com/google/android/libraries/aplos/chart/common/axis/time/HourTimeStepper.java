package com.google.android.libraries.aplos.chart.common.axis.time;

import java.util.Calendar;

/**
 * Steps through time by whole hours.
 */
public class HourTimeStepper extends CalendarUnitTimeStepper {
  private static final int[] DEFAULT_INCREMENTS = {1,2,3,4,6,12};

  public HourTimeStepper() {
    this(DEFAULT_INCREMENTS);
  }

  /**
   * @param allowedHourSteps the numbers of hours a tick step may span
   */
  public HourTimeStepper(int[] allowedHourSteps) {
    super(allowedHourSteps, Calendar.HOUR_OF_DAY);
  }

  @Override
  void floorToStep(Calendar cal, int tickIncrement) {
    clearBelow(cal, Calendar.HOUR_OF_DAY);
    floorField(cal, Calendar.HOUR_OF_DAY, 0, tickIncrement);
  }
}
