/*
 * Builds bar, ordinal, pie, slope, spark and line charts against an activity, draws a few small
 * series into a 600x400 bitmap and checks the result in two ways. One way hooks the chart's own
 * callbacks (a bar listener, a pie label strategy, a slope label positioner, a whisker drawer and
 * a wrapped tick provider) to record what was laid out. The other counts the pixels drawn in each
 * series' colour. layOutAndDraw does the measure, layout and single draw every test relies on, and
 * it runs after draw(series) so the data is in place.
 */
package com.google.android.libraries.aplos.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import com.google.android.libraries.aplos.chart.bar.Bar;
import com.google.android.libraries.aplos.chart.bar.BarChart;
import com.google.android.libraries.aplos.chart.bar.BarRendererLayer;
import com.google.android.libraries.aplos.chart.common.Dimensions;
import com.google.android.libraries.aplos.chart.common.StyleFactory;
import com.google.android.libraries.aplos.chart.common.axis.NumericAxis;
import com.google.android.libraries.aplos.chart.common.axis.Orientation;
import com.google.android.libraries.aplos.chart.common.axis.Tick;
import com.google.android.libraries.aplos.chart.common.axis.TickProvider;
import com.google.android.libraries.aplos.chart.common.errorwhiskers.ErrorWhiskerDrawer;
import com.google.android.libraries.aplos.chart.common.errorwhiskers.ErrorWhiskerRenderer;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.chart.common.selection.SelectionHighlightBehavior;
import com.google.android.libraries.aplos.chart.common.selection.SeriesSelectionModel;
import com.google.android.libraries.aplos.chart.line.LineChart;
import com.google.android.libraries.aplos.chart.line.SparkLineChart;
import com.google.android.libraries.aplos.chart.line.SparkStepChart;
import com.google.android.libraries.aplos.chart.pie.PieChart;
import com.google.android.libraries.aplos.chart.pie.PieLabelDrawStrategy;
import com.google.android.libraries.aplos.chart.pie.PieRendererLayer;
import com.google.android.libraries.aplos.chart.slope.GroupPositioningStrategy;
import com.google.android.libraries.aplos.chart.slope.OneDimensionalPositioningStrategy.PositionableElement;
import com.google.android.libraries.aplos.chart.slope.SlopeChart;
import com.google.android.libraries.aplos.chart.slope.SlopeSeriesLabel;
import com.google.android.libraries.aplos.chart.util.BarDrawer;
import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.DatumDetails;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.data.SeriesFactory;
import com.google.android.libraries.aplos.data.SeriesFactory.SimpleNumericDatum;
import com.google.android.libraries.aplos.data.SeriesFactory.SimpleOrdinalDatum;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Each chart type made as a caller makes it, a few series drawn, then what was laid out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTypesTest {
  /**
   * Three categories shared by the bar and pie tests, so a series built over them has one datum
   * per category.
   */
  private static final List<String> ABC = Arrays.asList("a", "b", "c");
  private Activity activity;

  @Before
  public void setUp() {
    // A fresh activity for each test serves as the context of every chart built here.
    activity = Robolectric.setupActivity(Activity.class);
  }

  private static Bitmap layOutAndDraw(BaseChart<?, ?> chart) {
    // With no transition time, the single draw below is expected to show the data in its final
    // layout rather than partway through an animation.
    chart.setTransitionMs(0);
    chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
    chart.layout(0, 0, 600, 400);
    Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
    // A white background means that counting a series colour picks up only what the chart drew in
    // that colour.
    bitmap.eraseColor(Color.WHITE);
    chart.draw(new Canvas(bitmap));
    return bitmap;
  }

  /**
   * Counts exact colour matches over the whole bitmap; antialiased edges blend with the background
   * and are missed, which is why tests compare against low thresholds.
   */
  private static int pixelsOf(Bitmap bitmap, int color) {
    int count = 0;
    for (int y = 0; y < bitmap.getHeight(); y++) {
      for (int x = 0; x < bitmap.getWidth(); x++) {
        count += bitmap.getPixel(x, y) == color ? 1 : 0;
      }
    }
    return count;
  }

  /**
   * Reads the colour that the series' COLOR accessor gives datum i, to compare with the pixels
   * drawn.
   */
  private static <T> int colorOf(Series<T, ?> series, int i) {
    return series.getAccessor(AccessorRole.COLOR).get(series.getData().get(i), i, series);
  }

  /** Each bar the renderer drew: {domain px, width, then measure px and offset px per segment}. */
  private static List<float[]> listenTo(BarRendererLayer<?, String> renderer) {
    // The list is returned live, and startDraw empties it, so after a draw it holds only that
    // draw's bars; a bar with two segments becomes {domainPx, width, m0, o0, m1, o1}.
    final List<float[]> bars = new ArrayList<>();
    renderer.setBarListener(new BarRendererLayer.BarListener<String>() {
      @Override public void startDraw() {
        bars.clear();
      }

      @Override public void addBar(String domain, Bar bar, BarDrawer.BarDirection direction) {
        float[] b = new float[2 + 2 * bar.getSegments().size()];
        b[0] = bar.getDomainPx();
        b[1] = bar.getWidth();
        for (int i = 0; i < bar.getSegments().size(); i++) {
          b[2 + 2 * i] = bar.getSegments().get(i).getMeasurePx();
          b[3 + 2 * i] = bar.getSegments().get(i).getOffsetPx();
        }
        bars.add(b);
      }
    });
    return bars;
  }

  @SuppressWarnings("unchecked")
  private List<float[]> drawBars(boolean stacked) {
    BarChart<SimpleOrdinalDatum> chart = new BarChart<>(activity);
    chart.setStackMultipleSeries(stacked);
    List<float[]> bars = listenTo((BarRendererLayer<?, String>) chart.getDefaultRenderer());
    chart.draw(SeriesFactory.ordinalFrom("x", ABC, Arrays.asList(1, 2, 3)),
        SeriesFactory.ordinalFrom("y", ABC, Arrays.asList(3, 2, 1)));
    layOutAndDraw(chart);
    return bars;
  }

  @Test
  public void barChartDrawsGroupedBarsSideBySide() {
    List<float[]> bars = drawBars(false);
    assertEquals(6, bars.size()); // series x over a, b, c, then series y
    for (int i = 0; i < 3; i++) {
      float[] x = bars.get(i);
      float[] y = bars.get(i + 3);
      // Four floats mean one segment per grouped bar.
      assertEquals(4, x.length);
      assertTrue(x[1] > 0 && y[0] >= x[0] + x[1]); // y's bar right of x's in the same category
      assertEquals(x[3], y[3], 0.5f); // both on the baseline
    }
    assertTrue(bars.get(0)[2] > bars.get(1)[2]); // x: 1 is shorter than 2 (pixels grow down)
    assertEquals(bars.get(2)[2], bars.get(3)[2], 0.5f); // x at c and y at a are both 3
  }

  @Test
  public void tappedBarSeriesIsDrawnInTheHighlightColour() {
    BarChart<SimpleOrdinalDatum> chart = new BarChart<>(activity);
    chart.setSelectionModel(new SeriesSelectionModel<SimpleOrdinalDatum, String>(), false);
    chart.addBehavior(SelectionHighlightBehavior.createHighlighter(Color.MAGENTA));
    chart.draw(SeriesFactory.ordinalFrom("x", ABC, Arrays.asList(1, 2, 3)),
        SeriesFactory.ordinalFrom("y", ABC, Arrays.asList(3, 2, 1)));
    layOutAndDraw(chart);
    ChartSelectionTest.tap(chart, 150, 300); // on x's bar at "a"
    // Drawing again after the tap is what shows the highlight; more than 100 magenta pixels means
    // at least part of a bar took that colour.
    assertTrue(pixelsOf(layOutAndDraw(chart), Color.MAGENTA) > 100);
  }

  @Test
  public void barChartStacksSeriesWhenStackingIsSet() {
    List<float[]> bars = drawBars(true);
    assertEquals(3, bars.size()); // one stack per category
    for (float[] bar : bars) {
      // Six floats mean two segments per stack, one from each series.
      assertEquals(6, bar.length);
      assertEquals(bar[2], bar[5], 0.5f); // the upper segment starts where the lower one ends
      assertEquals(bars.get(0)[4], bar[4], 0.5f); // every stack totals 4
    }
  }

  @Test
  public void ordinalChartPlacesBarsInRangeBandsPerCategory() {
    OrdinalCartesianChart<SimpleOrdinalDatum> chart = new OrdinalCartesianChart<>(activity);
    BarRendererLayer<SimpleOrdinalDatum, String> renderer = new BarRendererLayer<>(activity);
    chart.setRenderer("__DEFAULT__", renderer);
    assertNull(renderer.getMaxBarWidth()); // no cap is set
    List<float[]> bars = listenTo(renderer);
    chart.draw(SeriesFactory.ordinalFrom("x", ABC, Arrays.asList(1, 2, 3)));
    layOutAndDraw(chart);
    Scale<String> scale = chart.getLastDrawnSeriesList().get(0).getDomainScale();
    // Each category owns a band of this width centred on scale.apply(category).
    float band = scale.getRangeBand();
    assertTrue(band > 0);
    assertEquals(3, bars.size());
    for (int i = 0; i < 3; i++) {
      float center = scale.apply(ABC.get(i));
      // Each bar must lie inside its category's band, with 0.5 px of slack on either side.
      assertTrue(bars.get(i)[0] >= center - band / 2 - 0.5f);
      assertTrue(bars.get(i)[0] + bars.get(i)[1] <= center + band / 2 + 0.5f);
    }
  }

  @Test
  @SuppressWarnings("unchecked")
  public void pieChartDrawsOneSlicePerDatumInItsColourWithLabels() {
    PieChart<SimpleOrdinalDatum> chart = new PieChart<>(activity);
    // The label strategy below records instead of drawing: it reserves no label margins, keeps the
    // labels of the latest draw and reports no datum under any point.
    final List<PieLabelDrawStrategy.PieLabel> labels = new ArrayList<>();
    ((PieRendererLayer<SimpleOrdinalDatum, String>) chart.getDefaultRenderer())
        .setLabelDrawStrategy(new PieLabelDrawStrategy() {
          @Override public void updateLabelMargins(
              LabelMargins margins, List<PieLabel> l, Dimensions dims) {}

          @Override public void drawLabels(Canvas canvas, List<PieLabel> l, Point center,
              int innerRadius, int radius, Rect screen) {
            labels.clear();
            labels.addAll(l);
          }

          @Override public int getDatumIndex(int x, int y) {
            return -1;
          }
        });
    Series<SimpleOrdinalDatum, String> series =
        SeriesFactory.ordinalFrom("s", ABC, Arrays.asList(1, 1, 2));
    chart.draw(series);
    Bitmap bitmap = layOutAndDraw(chart);
    assertEquals(3, labels.size());
    assertEquals("c (50%)", labels.get(2).getLabel());
    assertEquals(180f, labels.get(2).getSweepAngle(), 0.5f);
    Set<Integer> colors = new HashSet<>();
    for (int i = 0; i < 3; i++) {
      int color = colorOf(series, i);
      colors.add(color);
      assertTrue(pixelsOf(bitmap, color) > 0);
    }
    // Three distinct colours, each with at least one pixel, mean every slice was drawn in its own
    // colour.
    assertEquals(3, colors.size());
  }

  @Test
  @SuppressWarnings("unchecked")
  public void touchOnAPieStartingAtTheTopSelectsTheSliceUnderIt() {
    PieChart<SimpleOrdinalDatum> chart = new PieChart<>(activity);
    PieRendererLayer<SimpleOrdinalDatum, String> pie =
        (PieRendererLayer<SimpleOrdinalDatum, String>) chart.getDefaultRenderer();
    pie.getConfig().setStartingAngle(-90);
    // a gets 1 of the total 4, a quarter of the circle, and b gets the other three quarters.
    chart.draw(SeriesFactory.ordinalFrom("s", ABC.subList(0, 2), Arrays.asList(1, 3)));
    layOutAndDraw(chart);
    // Halfway between the top and the right, in the middle of the ring: in "a", the first quarter.
    int d = (int) ((pie.getOuterRadius() + pie.getInnerRadius()) / 2 / Math.sqrt(2));
    int x = pie.getWidth() / 2 + d;
    int y = pie.getHeight() / 2 - d;
    assertEquals("a", pie.getDatumDetails(x, y, false).get(0).domain);
    // A single datum fills the whole ring, so the same point now falls in b.
    chart.draw(SeriesFactory.ordinalFrom("one", ABC.subList(1, 2), Arrays.asList(5)));
    layOutAndDraw(chart);
    assertEquals("b", pie.getDatumDetails(x, y, false).get(0).domain); // a lone slice: all round
    // Data sharing a domain are one slice: "a" is the right half, "b" the left one.
    chart.draw(SeriesFactory.ordinalFrom("s", Arrays.asList("a", "a", "b"), Arrays.asList(1, 1, 2)));
    layOutAndDraw(chart);
    DatumDetails<SimpleOrdinalDatum, String> left =
        pie.getDatumDetails(pie.getWidth() - x, y, false).get(0);
    assertEquals("b", left.domain);
    assertEquals(2, left.datumIndex);
  }

  @Test
  public void slopeChartDrawsLinesBetweenTwoColumnsWithLabelsApart() {
    SlopeChart<SimpleNumericDatum> chart = new SlopeChart<>(activity);
    final List<List<PositionableElement>> columnsPlaced = new ArrayList<>();
    // The label views exist right after construction, so their positioning strategies are replaced
    // before drawing; each one delegates to the default placement and records the elements it
    // placed.
    for (int i = 0; i < chart.getChildCount(); i++) {
      if (chart.getChildAt(i) instanceof SlopeSeriesLabel) {
        ((SlopeSeriesLabel) chart.getChildAt(i)).setPositioningStrategy(
            new GroupPositioningStrategy() {
              @Override public void positionElements(
                  List<? extends PositionableElement> elements, Extents<Float> bounds) {
                super.positionElements(elements, bounds);
                columnsPlaced.add(new ArrayList<PositionableElement>(elements));
              }
            });
      }
    }
    List<Integer> columns = Arrays.asList(0, 1);
    // All three lines start within 0.2 of one another, so the left labels would overlap unless
    // they were moved apart, while on the right 20, 5 and 0 are already spread out.
    chart.draw(SeriesFactory.numericFrom("up", columns, Arrays.asList(10, 20)),
        SeriesFactory.numericFrom("near", columns, Arrays.asList(10.1, 5)),
        SeriesFactory.numericFrom("down", columns, Arrays.asList(10.2, 0)));
    Bitmap bitmap = layOutAndDraw(chart);
    assertEquals(View.GONE, chart.getDefaultMeasureAxis().getVisibility());
    Scale<Double> domain = chart.getLastDrawnSeriesList().get(0).getDomainScale();
    // More than 50 px between the columns shows that the domain scale spreads 0 and 1 across the
    // width.
    assertTrue(domain.apply(1.0) - domain.apply(0.0) > 50); // two columns apart
    for (ImmutableSeriesHolder<SimpleNumericDatum, Double> holder : chart.getLastDrawnSeriesList()) {
      assertTrue(pixelsOf(bitmap, colorOf(holder.getSeries(), 0)) > 20); // its line
    }
    assertEquals(2, columnsPlaced.size()); // labels of the left column, then the right one
    for (List<PositionableElement> placed : columnsPlaced) {
      assertEquals(3, placed.size());
      for (int i = 1; i < placed.size(); i++) {
        PositionableElement a = placed.get(i - 1);
        PositionableElement b = placed.get(i);
        // Positions are centres, so two neighbours do not overlap when they are at least half
        // their summed sizes apart, with 0.5 px of slack.
        assertTrue(Math.abs(a.getPosition() - b.getPosition())
            >= (a.getSize() + b.getSize()) / 2 - 0.5f);
      }
    }
  }

  @Test
  public void sparkChartsDrawWithoutAxes() {
    // Both spark variants go through the same checks.
    for (LineChart<SimpleNumericDatum> chart : Arrays.<LineChart<SimpleNumericDatum>>asList(
        new SparkLineChart<SimpleNumericDatum>(activity),
        new SparkStepChart<SimpleNumericDatum>(activity))) {
      Series<SimpleNumericDatum, Double> series =
          SeriesFactory.numericFrom("s", Arrays.asList(0, 1, 2, 3), Arrays.asList(1, 3, 2, 4));
      chart.draw(series);
      Bitmap bitmap = layOutAndDraw(chart);
      assertEquals(View.GONE, chart.getDefaultDomainAxis().getVisibility());
      assertEquals(View.GONE, chart.getDefaultMeasureAxis().getVisibility());
      Scale<Double> domain = chart.getLastDrawnSeriesList().get(0).getDomainScale();
      // Domains 0 to 3 span more than 400 of the 600 px.
      assertTrue(domain.apply(3.0) - domain.apply(0.0) > 400); // no axis margins
      assertTrue(pixelsOf(bitmap, colorOf(series, 0)) > 100);
    }
  }

  @Test
  public void errorWhiskersDrawAroundTheirPoints() {
    LineChart<SimpleNumericDatum> chart = new LineChart<>(activity);
    ErrorWhiskerRenderer<SimpleNumericDatum, Double> renderer = new ErrorWhiskerRenderer<>(activity);
    final List<float[]> whiskers = new ArrayList<>();
    renderer.setDrawer(new ErrorWhiskerDrawer() {
      @Override public void drawWhisker(Canvas canvas, int orientation, float domainPx,
          float startPx, float endPx, RectF bounds, Paint paint) {
        // Records each whisker's orientation, domain px and both end points instead of drawing it.
        whiskers.add(new float[] {orientation, domainPx, startPx, endPx});
      }
    });
    chart.setRenderer("whiskers", renderer);
    TickProvider<Double> ticker = chart.getDefaultMeasureAxis().getTickProvider();
    List<Double> topTicks = new ArrayList<>();
    // Wraps the axis's own tick provider: each call records the value of the last tick and returns
    // the ticks unchanged.
    chart.getDefaultMeasureAxis().setTickProvider((values, extents, side, size, format, collisions,
        scale, extend) -> {
      List<Tick<Double>> ticks =
          ticker.getTicks(values, extents, side, size, format, collisions, scale, extend);
      topTicks.add(ticks.get(ticks.size() - 1).getDomainValue());
      return ticks;
    });
    Series<SimpleNumericDatum, Double> series =
        SeriesFactory.numericFrom("s", Arrays.asList(0, 1, 2), Arrays.asList(5, 6, 7));
    // Constant deltas apply to every datum, so value 5 + i gets a whisker from 4 + i to 17 + i,
    // and the highest end is 7 + 12 = 19.
    series.setAccessorConstant(ErrorWhiskerRenderer.ERROR_DELTA_START, -1.0);
    series.setAccessorConstant(ErrorWhiskerRenderer.ERROR_DELTA_END, 12.0);
    // Routes the series to the renderer registered as "whiskers" above.
    series.setRendererName("whiskers");
    chart.draw(series);
    layOutAndDraw(chart);
    ImmutableSeriesHolder<SimpleNumericDatum, Double> holder = chart.getLastDrawnSeriesList().get(0);
    assertEquals(3, whiskers.size());
    for (int i = 0; i < 3; i++) {
      float[] w = whiskers.get(i);
      assertEquals(ErrorWhiskerDrawer.WHISKER_ORIENTATION_VERTICAL, (int) w[0]);
      assertEquals(holder.getDomainScale().apply((double) i), w[1], 0.5f);
      assertEquals(holder.getMeasureScale().apply(4.0 + i), w[2], 0.5f);
      assertEquals(holder.getMeasureScale().apply(17.0 + i), w[3], 0.5f);
    }
    assertTrue(topTicks.get(topTicks.size() - 1) >= 19); // a tick covers the highest whisker
  }

  /** Ticks the time axis of a line chart gives for data from start to end (UTC), as "label@ms". */
  private List<String> timeTicks(long start, long end) {
    // Fixing the calendar to UTC keeps tick positions and labels independent of the machine's time
    // zone.
    AplosConfig.setCalendar(Calendar.getInstance(TimeZone.getTimeZone("UTC")));
    LineChart<SimpleNumericDatum> chart = new LineChart<>(activity);
    // A time-and-date domain axis replaces the default numeric one before the data is drawn.
    NumericAxis axis = StyleFactory.getStyle().createTimeDateDomainAxis(activity, null, true);
    chart.setDefaultDomainAxis(axis);
    chart.draw(SeriesFactory.numericFrom("t", Arrays.asList(start, end), Arrays.asList(1, 2)));
    layOutAndDraw(chart);
    List<String> ticks = new ArrayList<>();
    // Asks the axis's tick provider directly, for the drawn range on a 560x40 bottom axis with no
    // preset values, rather than reading what the draw produced.
    for (Tick<Double> tick : axis.getTickProvider().getTicks(new ArrayList<Double>(),
        new Extents<>((double) start, (double) end), Orientation.BOTTOM, new Dimensions(560, 40),
        axis.getTickFormatter(), axis.getTickRenderer(), axis.getScale(), false)) {
      ticks.add(tick.getLabel() + "@" + tick.getDomainValue().longValue());
    }
    return ticks;
  }

  @Test
  public void timeAxisPicksStepsAndLabelsForMinutesDaysAndMonths() {
    long jan1 = 1704067200000L; // 2024-01-01 00:00 UTC, a Monday
    long minute = 60_000L;
    long day = 24 * 60 * minute;
    // 3 to 47 minutes after jan1 gives a tick every 10 minutes, and only the first label carries a
    // larger unit in front of the minutes.
    List<String> minutes = timeTicks(jan1 + 3 * minute, jan1 + 47 * minute);
    assertEquals(Arrays.asList("12 10@" + (jan1 + 10 * minute), "20@" + (jan1 + 20 * minute),
        "30@" + (jan1 + 30 * minute), "40@" + (jan1 + 40 * minute)), minutes);
    // From half a day in to day 9 there is one tick per whole day, 1 through 9 days after jan1.
    List<String> days = timeTicks(jan1 + day / 2, jan1 + 9 * day);
    assertEquals(9, days.size()); // one a day, Jan 2 to 10
    assertEquals("Jan 2@" + (jan1 + day), days.get(0)); // the first tick names the month
    assertEquals("3@" + (jan1 + 2 * day), days.get(1));
    // From day 10 to day 200 the step widens to two months, and the offsets of 60, 121 and 182
    // days fall on month starts.
    List<String> months = timeTicks(jan1 + 10 * day, jan1 + 200 * day);
    assertEquals(Arrays.asList("Mar 2024@" + (jan1 + 60 * day), "May@" + (jan1 + 121 * day),
        "Jul@" + (jan1 + 182 * day)), months); // every other month (2024 is a leap year)
  }
}
