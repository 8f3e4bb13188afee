/*
 * Formats hour ticks with the superclass's simple and transition patterns, fixed here with the
 * value 5. The one exception is a simple tick whose hour of day is 12, which gets its own pattern.
 */
package com.google.android.libraries.aplos.chart.common.axis.time;

import com.google.android.libraries.aplos.chart.AplosConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Tick formatter for hours that uses a separate format for simple ticks at noon.
 */
public class HourTickFormatter extends TimeTickFormatterImpl {
  private Calendar cal = AplosConfig.cloneCalendar();
  private SimpleDateFormat noonFormatter;

  public HourTickFormatter(String simpleFormat, String transitionFormat, String noonFormat) {
    super(simpleFormat, transitionFormat, 5);
    noonFormatter = new SimpleDateFormat(noonFormat);
    noonFormatter.setCalendar(cal);
  }

  @Override
  public String formatSimpleTick(Date date) {
    // The formatter and the hour check share one calendar, so both read the same zone. setTime
    // must run before the get, since it overwrites the previous tick's time; 12:00 gives 12,
    // midnight gives 0.
    cal.setTime(date);
    if (cal.get(Calendar.HOUR_OF_DAY) == 12) {
      return noonFormatter.format(date);
    }
    return super.formatSimpleTick(date);
  }
}
