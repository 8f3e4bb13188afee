package com.google.android.libraries.aplos.chart.common.axis.time;

import java.util.Calendar;

/**
 * A stepper over one calendar unit. Steps sit on whole units whose count is a multiple of the
 * tick increment, e.g. minutes :00, :15, :30, :45 for an increment of 15.
 */
abstract class CalendarUnitTimeStepper extends AbstractTimeStepper {
  private final int[] allowedTickIncrements;
  private final int unitField;

  CalendarUnitTimeStepper(int[] allowedTickIncrements, int unitField) {
    this.allowedTickIncrements = allowedTickIncrements.clone();
    this.unitField = unitField;
  }

  @Override
  public int[] getAllowedTickIncrements() {
    return allowedTickIncrements.clone();
  }

  @Override
  protected long getNextStepTime(Calendar cal, long time, int tickIncrement) {
    cal.setTimeInMillis(time);
    cal.add(unitField, tickIncrement);
    return getStepTimeBeforeInclusive(cal, cal.getTimeInMillis(), tickIncrement);
  }

  @Override
  protected long getStepTimeBeforeInclusive(Calendar cal, long time, int tickIncrement) {
    cal.setTimeInMillis(time);
    floorToStep(cal, tickIncrement);
    return cal.getTimeInMillis();
  }

  /** Moves the calendar back to the start of the step it is in. */
  abstract void floorToStep(Calendar cal, int tickIncrement);

  /** Clears every field below {@code field}, from the milliseconds up. */
  static void clearBelow(Calendar cal, int field) {
    int[] fields = {Calendar.MILLISECOND, Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY,
        Calendar.DAY_OF_MONTH, Calendar.MONTH};
    for (int f : fields) {
      if (f == field) {
        return;
      }
      cal.set(f, f == Calendar.DAY_OF_MONTH ? 1 : 0);
    }
  }

  /** Rounds the field down to a multiple of the increment, counted from {@code first}. */
  static void floorField(Calendar cal, int field, int first, int tickIncrement) {
    int value = cal.get(field) - first;
    cal.set(field, first + value - value % tickIncrement);
  }
}
