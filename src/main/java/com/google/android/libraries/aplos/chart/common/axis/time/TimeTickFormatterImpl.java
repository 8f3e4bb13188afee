package com.google.android.libraries.aplos.chart.common.axis.time;

import com.google.android.libraries.aplos.chart.AplosConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Provides components of a tick label to use when formatting time ticks.
 * <p>
 * Simple ticks are formatted with the simple format; the first tick and
 * transition ticks are formatted with the transition format.
 * <p>
 * A transition occurs between two ticks when the configured {@link Calendar}
 * field differs between them.
 */
public class TimeTickFormatterImpl
    implements TimeTickFormatter {
  private final SimpleDateFormat simpleFormat;
  private final SimpleDateFormat transitionFormat;
  private final int transitionCalendarField;
  /**
   * One calendar is shared by both formatters and isTransition. Each call changes its time, so
   * interleaved use from several threads gives wrong results.
   */
  private final Calendar cal = AplosConfig.cloneCalendar();

  /**
   * Constructor that takes two format strings to use and a
   * {@link java.util.Calendar} field to use during transition calculation.
   * <p>
   * <p class="note">WARNING: Since the implementation uses SimpleDateFormat,
   * this class is not thread safe.
   *
   * @param simpleFormatString to use when formatting simple ticks. It must
   * conform to the constraints outlined in
   * {@link SimpleDateFormat#applyPattern(String)}.
   * @param transitionFormatString the format string to use for the first and
   * transition ticks. It must also adhere to the constraints noted by
   * {@link SimpleDateFormat#applyPattern(String)}.
   * @param transitionCalendarField the {@link Calendar} field
   * to use when calculating transitions. This must parallel the format string
   * being used for transitions.
   */
  public TimeTickFormatterImpl(
      String simpleFormatString, String transitionFormatString,
      int transitionCalendarField) {
    this.simpleFormat = new SimpleDateFormat(simpleFormatString);
    // Both formatters take their calendar settings, such as the time zone, from the shared
    // calendar.
    simpleFormat.setCalendar(cal);

    this.transitionFormat = new SimpleDateFormat(transitionFormatString);
    transitionFormat.setCalendar(cal);

    this.transitionCalendarField = transitionCalendarField;
  }

  @Override
  public String formatFirstTick(Date date) {
    // The first tick uses the transition format, the same as transition ticks.
    return transitionFormat.format(date);
  }

  @Override
  public String formatSimpleTick(Date date) {
    return simpleFormat.format(date);
  }

  @Override
  public String formatTransitionTick(Date date) {
    return transitionFormat.format(date);
  }

  @Override
  public boolean isTransition(Date tickValue, Date prevTickValue) {
    // Only the configured field is compared. With Calendar.MONTH, the last day of one month and
    // the first of the next count as a transition. The same month one year apart does not.
    cal.setTime(prevTickValue);
    int prevTransitionFieldValue = cal.get(transitionCalendarField);
    cal.setTime(tickValue);
    int transitionFieldValue = cal.get(transitionCalendarField);
    return transitionFieldValue != prevTransitionFieldValue;
  }

}
