/*
 * Checks four rules the charts depend on: how stacked ordinal series are offset, how a quantum
 * ordinal scale places range bands, which values the numeric tick provider picks, and how time
 * steppers align to calendar boundaries. Small private helpers build each input and read results
 * back through the library's own accessors and iterables. The time test installs a UTC calendar
 * through AplosConfig.setCalendar, and that global setting stays in place after the test ends.
 */
package com.google.android.libraries.aplos.chart.common;

import static org.junit.Assert.assertEquals;

import com.google.android.libraries.aplos.chart.AplosConfig;
import com.google.android.libraries.aplos.chart.common.axis.CollisionReport;
import com.google.android.libraries.aplos.chart.common.axis.NumericTickProvider;
import com.google.android.libraries.aplos.chart.common.axis.Orientation;
import com.google.android.libraries.aplos.chart.common.axis.Tick;
import com.google.android.libraries.aplos.chart.common.axis.time.MonthTimeStepper;
import com.google.android.libraries.aplos.chart.common.axis.time.TimeStepper;
import com.google.android.libraries.aplos.chart.common.axis.time.WeekTimeStepper;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.QuantumOrdinalScale;
import com.google.android.libraries.aplos.chart.common.scale.RangeBandConfig;
import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.data.SeriesFactory;
import com.google.android.libraries.aplos.data.SeriesFactory.SimpleOrdinalDatum;
import com.google.android.libraries.aplos.data.internal.SeriesUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import org.junit.Test;

/** Rules the bar, ordinal and time charts rest on: stacking, range bands, time steps. */
public class ChartRulesTest {

  /**
   * Reads the role's value for each datum in list order, passing the datum, its index and the
   * series as the accessor expects, so the result lines up with the domain list the series was
   * built from.
   */
  private static List<Double> values(
      Series<SimpleOrdinalDatum, String> series, AccessorRole<Double> role) {
    List<Double> values = new ArrayList<>();
    for (int i = 0; i < series.size(); i++) {
      values.add(series.getAccessor(role, 0.0).get(series.getData().get(i), i, series));
    }
    return values;
  }

  @Test
  public void stackedSeriesSitOnTheTopsOfTheSeriesBelowByDomain() {
    Series<SimpleOrdinalDatum, String> bottom =
        SeriesFactory.ordinalFrom("bottom", Arrays.asList("a", "b"), Arrays.asList(1, 2));
    Series<SimpleOrdinalDatum, String> middle =
        SeriesFactory.ordinalFrom("middle", Arrays.asList("b", "a", "c"), Arrays.asList(10, 20, 30));
    Series<SimpleOrdinalDatum, String> top =
        SeriesFactory.ordinalFrom("top", Arrays.asList("c", "a"), Arrays.asList(100, 200));
    // Passing a null series below makes this the base of the stack, so each of its offsets reads
    // as 0.0.
    SeriesUtil.setOffsetSeries(bottom, bottom.getAccessor(AccessorRole.ORDINAL_DOMAIN), null, null);
    // Offsets are matched by domain value, not by position: middle's "b" sits on bottom's "b" (2),
    // and its "a" sits on bottom's "a" (1).
    SeriesUtil.setOffsetSeries(middle, middle.getAccessor(AccessorRole.ORDINAL_DOMAIN),
        bottom, bottom.getAccessor(AccessorRole.ORDINAL_DOMAIN));
    // Each offset is the measure plus the offset of the same domain below: top "c" gets 30 + 0 =
    // 30, and top "a" gets 20 + 1 = 21.
    SeriesUtil.setOffsetSeries(top, top.getAccessor(AccessorRole.ORDINAL_DOMAIN),
        middle, middle.getAccessor(AccessorRole.ORDINAL_DOMAIN));
    assertEquals(Arrays.asList(0.0, 0.0), values(bottom, AccessorRole.MEASURE_OFFSET));
    // "c" has nothing below it in "bottom", so it starts at the base.
    assertEquals(Arrays.asList(2.0, 1.0, 0.0), values(middle, AccessorRole.MEASURE_OFFSET));
    assertEquals(Arrays.asList(30.0, 21.0), values(top, AccessorRole.MEASURE_OFFSET));
    // The total series folds offset into measure and resets the offset: 100 + 30 = 130 and 200 +
    // 21 = 221, with offsets back at 0.0.
    Series<SimpleOrdinalDatum, String> total = SeriesUtil.convertToTotalSeries(top);
    assertEquals(Arrays.asList(130.0, 221.0), values(total, AccessorRole.MEASURE));
    assertEquals(Arrays.asList(0.0, 0.0), values(total, AccessorRole.MEASURE_OFFSET));
  }

  /**
   * Adds the domains "a" to "d" in order, which fixes their slots. start may be greater than end
   * to run the axis backwards.
   */
  private static QuantumOrdinalScale<String> scale(RangeBandConfig config, int start, int end) {
    QuantumOrdinalScale<String> scale = new QuantumOrdinalScale<>();
    for (String domain : Arrays.asList("a", "b", "c", "d")) {
      scale.addDomainValue(domain);
    }
    scale.setRangeBandConfig(config);
    scale.setRange(new Extents<>(start, end));
    return scale;
  }

  @Test
  public void rangeBandsFillTheRangeAndCentreEachCategory() {
    // Three steps plus one band fill 350 px: step 100, band 50, centres 25, 125, 225, 325.
    QuantumOrdinalScale<String> percent = scale(RangeBandConfig.percentOfStep(0.5f), 0, 350);
    assertEquals(50f, percent.getRangeBand(), 0.01f);
    assertEquals(25f, percent.apply("a"), 0.01f);
    assertEquals(325f, percent.apply("d"), 0.01f);
    // A 10 px gap between bands over 390 px: step 100, band 90.
    QuantumOrdinalScale<String> gap =
        scale(RangeBandConfig.fixedPixelSpaceBetweenStep(10), 0, 390);
    assertEquals(90f, gap.getRangeBand(), 0.01f);
    // Four bands and three 10 px gaps use 4 * 90 + 3 * 10 = 390 px, and "b", in the second slot,
    // centres at 100 + 90 / 2 = 145.
    assertEquals(145f, gap.apply("b"), 0.01f);
    // A vertical axis runs from the bottom pixel up.
    QuantumOrdinalScale<String> up = scale(RangeBandConfig.fixedPixel(30), 330, 0);
    // Over 330 to 0 with 30 px bands, the step is 100: "a" centres at 330 - 15 = 315 and "d" three
    // steps on at 15.
    assertEquals(315f, up.apply("a"), 0.01f);
    assertEquals(15f, up.apply("d"), 0.01f);
    // A domain value that was never added maps to NaN. JUnit's float assertEquals treats NaN as
    // equal to NaN, so a delta of 0 is enough.
    assertEquals(Float.NaN, up.apply("e"), 0f);
  }

  /**
   * With RangeBandConfig.none() the band has no size, and apply throws instead of returning a
   * position.
   */
  @Test(expected = IllegalStateException.class)
  public void quantumScaleRejectsABandOfNoSize() {
    scale(RangeBandConfig.none(), 0, 100).apply("a");
  }

  /** Ticks of a provider not bound to zero over low..high, every tick kept. */
  private static List<Double> ticks(double low, double high, boolean wholeNumbers) {
    NumericTickProvider provider = new NumericTickProvider();
    // Without the zero bound the ticks can start near the data, at 100.2, instead of being pulled
    // down to 0.
    provider.setZeroBound(false);
    provider.setDataIsInWholeNumbers(wholeNumbers);
    // Seven ticks, which matches the seven values each assertion expects.
    provider.setTickCount(7);
    List<Double> values = new ArrayList<>();
    // No data values are given and the label lambda yields no labels. The collision lambda returns
    // a report built only from the candidate values. The trailing null and false are passed as
    // they stand.
    for (Tick<Double> tick : provider.getTicks(new ArrayList<Double>(), new Extents<>(low, high),
        Orientation.LEFT, new Dimensions(40, 300), ticks -> new ArrayList<String>(),
        (ticks, labels, side, size, scale, failFast) -> {
          CollisionReport<Double> report = new CollisionReport<>();
          for (Double tick : ticks) {
            report.addTick(Tick.create(tick));
          }
          return report;
        }, null, false)) {
      values.add(tick.getDomainValue());
    }
    return values;
  }

  @Test
  public void numericTicksKeepTheirFractionsAndWholeValuesAtAnyMagnitude() {
    // List equality compares Doubles exactly, so each fractional tick must land on its decimal
    // value with no rounding residue left by stepping.
    assertEquals(Arrays.asList(100.2, 100.4, 100.6, 100.8, 101.0, 101.2, 101.4),
        ticks(100.2, 101.4, false));
    // Seconds since 1970 over a minute: ten-second ticks, none merged.
    assertEquals(Arrays.asList(1.7e9, 1.70000001e9, 1.70000002e9, 1.70000003e9, 1.70000004e9,
        1.70000005e9, 1.70000006e9), ticks(1.7e9, 1.70000006e9, true));
  }

  /**
   * setTickIncrement keeps every n-th calendar step from the stepper's iterable. The long bounds
   * are widened to double because Extents is built over doubles here.
   */
  private static List<Long> steps(TimeStepper stepper, long start, long end, int increment) {
    List<Long> steps = new ArrayList<>();
    for (Long step : stepper.getSteps(new Extents<>((double) start, (double) end))
        .setTickIncrement(increment)) {
      steps.add(step);
    }
    return steps;
  }

  @Test
  public void timeSteppersStepOnCalendarBoundaries() {
    Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    utc.setFirstDayOfWeek(Calendar.MONDAY);
    // The steppers read this global calendar, so UTC with Monday as the first day of the week
    // fixes where the day and week boundaries fall.
    AplosConfig.setCalendar(utc);
    // Milliseconds per day. The L suffix makes this a long, so products such as 200 * day cannot
    // overflow an int.
    long day = 24 * 60 * 60 * 1000L;
    // Wednesday plus 5 days is the next Monday and plus 12 the Monday after that; nov15 + 14 days
    // is again a Wednesday, so no third week step fits.
    long nov15 = 1700006400000L; // 2023-11-15, a Wednesday
    // jan1 is the first quarter start after nov15. Adding 91 days (31 + 29 + 31, since 2024 is a
    // leap year) reaches the April start, and 182 days reaches the July start.
    long jan1 = 1704067200000L; // 2024-01-01, a Monday
    // Quarters counted from January, across the new year and the month lengths.
    assertEquals(Arrays.asList(jan1, jan1 + 91 * day, jan1 + 182 * day),
        steps(new MonthTimeStepper(), nov15, jan1 + 200 * day, 3));
    // Weeks start on the calendar's first day of the week.
    assertEquals(Arrays.asList(nov15 + 5 * day, nov15 + 12 * day),
        steps(new WeekTimeStepper(), nov15, nov15 + 14 * day, 1));
    // Seventy days from nov15 reaches late January, past Jan 1 but short of Feb 1.
    assertEquals(2, new MonthTimeStepper().getStepCountBetween(
        new Extents<>((double) nov15, (double) (nov15 + 70 * day)), 1)); // Dec 1, Jan 1
  }
}
