package com.google.android.libraries.aplos.chart.common.axis.time;

import java.util.Calendar;

/**
 * Steps through time by whole months.
 */
public class MonthTimeStepper extends CalendarUnitTimeStepper {
  private static final int[] DEFAULT_INCREMENTS = {1,2,3,4,6};

  public MonthTimeStepper() {
    this(DEFAULT_INCREMENTS);
  }

  /**
   * @param allowedMonthSteps the numbers of months a tick step may span
   */
  public MonthTimeStepper(int[] allowedMonthSteps) {
    super(allowedMonthSteps, Calendar.MONTH);
  }

  @Override
  void floorToStep(Calendar cal, int tickIncrement) {
    clearBelow(cal, Calendar.MONTH);
    floorField(cal, Calendar.MONTH, 0, tickIncrement);
  }
}
