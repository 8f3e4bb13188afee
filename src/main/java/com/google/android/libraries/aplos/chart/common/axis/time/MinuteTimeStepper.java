package com.google.android.libraries.aplos.chart.common.axis.time;

import java.util.Calendar;

/**
 * Steps through time by whole minutes.
 */
public class MinuteTimeStepper extends CalendarUnitTimeStepper {
  private static final int[] DEFAULT_INCREMENTS = {1,2,5,10,15,30};

  public MinuteTimeStepper() {
    this(DEFAULT_INCREMENTS);
  }

  /**
   * @param allowedMinuteSteps the numbers of minutes a tick step may span
   */
  public MinuteTimeStepper(int[] allowedMinuteSteps) {
    super(allowedMinuteSteps, Calendar.MINUTE);
  }

  @Override
  void floorToStep(Calendar cal, int tickIncrement) {
    clearBelow(cal, Calendar.MINUTE);
    floorField(cal, Calendar.MINUTE, 0, tickIncrement);
  }
}
