package com.google.android.libraries.aplos.chart.common.axis.time;

import java.util.Calendar;

/**
 * Steps through time by whole years.
 */
public class YearTimeStepper extends CalendarUnitTimeStepper {
  private static final int[] DEFAULT_INCREMENTS = {1,2,5,10,20,25,50,100};

  public YearTimeStepper() {
    this(DEFAULT_INCREMENTS);
  }

  /**
   * @param allowedYearSteps the numbers of years a tick step may span
   */
  public YearTimeStepper(int[] allowedYearSteps) {
    super(allowedYearSteps, Calendar.YEAR);
  }

  @Override
  void floorToStep(Calendar cal, int tickIncrement) {
    clearBelow(cal, Calendar.YEAR);
    floorField(cal, Calendar.YEAR, 0, tickIncrement);
  }
}
