/*
 * Robolectric tests, with native graphics, of RangeResultsLineChart, which places a LineChart as
 * the first child of the holder it is given. draw takes ranging results, an optional true range
 * and a window in seconds, and feeds three series named Est. Range, True Range and RSSI. Each test
 * draws, lays out and renders the holder to an 800x600 bitmap, then reads back the drawn series,
 * the tick values, the legend texts, the pixel colors and the scales. They check the domain
 * values, the tick spacing for each window, which measure axis each series uses, and that every
 * value lands inside its axis.
 */
package com.google.android.apps.location.rtt.wifinanscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.wifi.aware.PeerHandle;
import android.net.wifi.rtt.RangingResult;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.android.libraries.aplos.chart.ImmutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.Dimensions;
import com.google.android.libraries.aplos.chart.common.axis.BaseAxis;
import com.google.android.libraries.aplos.chart.common.axis.Orientation;
import com.google.android.libraries.aplos.chart.common.axis.Tick;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.chart.line.LineChart;
import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.data.SeriesAttribute;
import com.google.android.libraries.aplos.data.SeriesFactory;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RangeResultsLineChartTest {
  /**
   * The holder's first child is taken to be the chart.
   */
  private FrameLayout holder;
  private RangeResultsLineChart chart;
  /**
   * Taken from the holder so the tests can ask which series were drawn, with which scales, and
   * where their axes sit.
   */
  private LineChart<SeriesFactory.SimpleNumericDatum> lineChart;

  @Before
  @SuppressWarnings("unchecked")
  public void setUp() {
    Activity activity = Robolectric.setupActivity(Activity.class);
    holder = new FrameLayout(activity);
    activity.setContentView(holder);
    chart = new RangeResultsLineChart(holder, activity);
    // The cast relies on the constructor having added the LineChart at index 0.
    lineChart = (LineChart<SeriesFactory.SimpleNumericDatum>) holder.getChildAt(0);
  }

  /**
   * Only the status, peer, distance, RSSI and timestamp are set, which is all the chart reads in
   * these tests.
   */
  private static RangingResult result(int distanceMm, int rssi, long timestampMillis) {
    return new RangingResult.Builder()
        .setStatus(RangingResult.STATUS_SUCCESS)
        .setPeerHandle(new PeerHandle(1))
        .setDistanceMm(distanceMm)
        .setRssi(rssi)
        .setRangingTimestampMillis(timestampMillis)
        .build();
  }

  /** Oldest first, as the app keeps them: 2.0 m, 1.5 m, 1.0 m, 5.5 s and 2.5 s before the last. */
  private static ArrayList<RangingResult> results() {
    // Timestamps of 10000, 13000 and 15500 ms put the first two results 5.5 s and 2.5 s before the
    // newest.
    return new ArrayList<>(Arrays.asList(
        result(2000, -60, 10_000), result(1500, -55, 13_000), result(1000, -50, 15_500)));
  }

  /**
   * The chart only records what it drew during a draw pass, so every check of drawn series must
   * follow this call. White is the background the pixel counts are measured against.
   */
  private Bitmap layOutAndDraw() {
    holder.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
    holder.layout(0, 0, 800, 600);
    Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
    // Filled with white so pixels the chart leaves empty never match a series color.
    bitmap.eraseColor(Color.WHITE);
    holder.draw(new Canvas(bitmap));
    return bitmap;
  }

  /**
   * Looks up a series by name in the last drawn list and throws an AssertionError if it is
   * missing.
   */
  private ImmutableSeriesHolder<SeriesFactory.SimpleNumericDatum, Double> drawn(String name) {
    for (ImmutableSeriesHolder<SeriesFactory.SimpleNumericDatum, Double> h :
        lineChart.getLastDrawnSeriesList()) {
      if (h.getSeries().getName().equals(name)) {
        return h;
      }
    }
    throw new AssertionError("not drawn: " + name);
  }

  /**
   * Keeps only the domain value of each tick and drops its label.
   */
  private static List<Double> values(List<Tick<Double>> ticks) {
    List<Double> values = new ArrayList<>();
    for (Tick<Double> tick : ticks) {
      values.add(tick.getDomainValue());
    }
    return values;
  }

  /**
   * Asks the axis' own tick provider with fixed 2000x50 dimensions and the bottom orientation, so
   * the tick counts depend only on the extents and the scale.
   */
  private List<Double> ticks(BaseAxis<Double, ?> axis, Extents<Double> extents) {
    return values(axis.getTickProvider().getTicks(new ArrayList<>(), extents, Orientation.BOTTOM,
        new Dimensions(2000, 50), axis.getTickFormatter(), axis.getTickRenderer(),
        axis.getScale(), false));
  }

  /**
   * Counts pixels whose summed red, green and blue differences from the color are under 40. Alpha
   * is ignored.
   */
  private static int pixelsNear(Bitmap bitmap, int color) {
    int count = 0;
    for (int y = 0; y < bitmap.getHeight(); y++) {
      for (int x = 0; x < bitmap.getWidth(); x++) {
        int p = bitmap.getPixel(x, y);
        // Pure white against (0, 0, 255) differs by 255 + 255 + 0 = 510, far past 40, so the
        // background never counts for a strong color.
        if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
            + Math.abs(Color.blue(p) - Color.blue(color)) < 40) {
          count++;
        }
      }
    }
    return count;
  }

  /**
   * Walks the view tree depth first and collects the text of every TextView, which includes the
   * legend entries.
   */
  private static void collectTexts(View view, List<String> texts) {
    if (view instanceof TextView) {
      texts.add(((TextView) view).getText().toString());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collectTexts(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }

  @Test
  public void drawsThreeSeriesWithAxesAndLegend() throws Exception {
    // A true range of 0.5 m and a 30 s window.
    chart.draw(results(), 0.5, 30);
    Bitmap bitmap = layOutAndDraw();
    // Saves the rendering as a PNG under target so it can be looked at.
    try (FileOutputStream out = new FileOutputStream("target/range-chart.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    // The drawn -5.5 s and -2.5 s come out as -5.0 and -2.0, so fractional seconds are dropped
    // toward zero.
    List<Double> x = new ArrayList<>();
    Series<SeriesFactory.SimpleNumericDatum, Double> estimate = drawn("Est. Range").getSeries();
    for (int i = 0; i < estimate.size(); i++) {
      x.add(estimate.getData().get(i).getDomain());
    }
    // Whole seconds back from the newest result, sorted, plus the window's start.
    assertEquals(Arrays.asList(-30.0, -5.0, -2.0, 0.0), x);
    // A 30 s window gets a domain tick every 10 s.
    assertEquals(Arrays.asList(-30.0, -20.0, -10.0, 0.0),
        ticks(lineChart.getDefaultDomainAxis(), null));

    List<String> texts = new ArrayList<>();
    collectTexts(lineChart, texts);
    // The legend shows one entry for each of the three series.
    assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Est. Range", "True Range", "RSSI")));

    for (String name : new String[] {"Est. Range", "True Range", "RSSI"}) {
      Series<SeriesFactory.SimpleNumericDatum, Double> series = drawn(name).getSeries();
      // The color is read at index -1 with a null datum, so it is the series color rather than a
      // color for one point.
      int color = series.getAccessor(AccessorRole.COLOR).get(null, -1, series);
      // More than 50 pixels near a series' color show that the series was visibly drawn.
      assertTrue(name, pixelsNear(bitmap, color) > 50);
    }

    // Without a true range the chart still draws all three series.
    chart.draw(results(), null, 30);
    layOutAndDraw();
    assertEquals(3, lineChart.getLastDrawnSeriesList().size());
    // With no results the RSSI series is still drawn but has no points.
    chart.draw(new ArrayList<>(), null, 30);
    layOutAndDraw();
    assertEquals(0, drawn("RSSI").getSeries().size());
  }

  @Test
  public void tickRulesOfTheAppAxes() {
    // The estimated-range axis: viewport 3..5 gives ticks 1.5, 2.0, ... 9.0.
    chart.draw(results(), 0.5, 30);
    layOutAndDraw();
    // For extents 3..5 the ticks run from 1.5 to 9.0 in 0.5 steps, which is (9.0 - 1.5) / 0.5 + 1
    // = 16 ticks.
    List<Double> measureTicks = ticks(lineChart.getDefaultMeasureAxis(), new Extents<>(3.0, 5.0));
    assertEquals(16, measureTicks.size());
    assertEquals(1.5, measureTicks.get(0), 1e-9);
    assertEquals(9.0, measureTicks.get(15), 1e-9);

    // A 60 s window puts ticks every 15 s, and a 120 s window puts them every 20 s.
    chart.draw(results(), 0.5, 60);
    assertEquals(Arrays.asList(-60.0, -45.0, -30.0, -15.0, 0.0),
        ticks(lineChart.getDefaultDomainAxis(), null));
    chart.draw(results(), 0.5, 120);
    assertEquals(Arrays.asList(-120.0, -100.0, -80.0, -60.0, -40.0, -20.0, 0.0),
        ticks(lineChart.getDefaultDomainAxis(), null));
    // A 25 s window steps by 10 from its start at -25 and stops at -5, so 0 gets no tick.
    chart.draw(results(), 0.5, 25);
    assertEquals(Arrays.asList(-25.0, -15.0, -5.0), ticks(lineChart.getDefaultDomainAxis(), null));
  }

  @Test
  public void routesSeriesToMeasureAxesAndFitsScales() {
    chart.draw(results(), 0.5, 30);
    // The extra series is drawn directly on the LineChart, not through RangeResultsLineChart.
    Series<SeriesFactory.SimpleNumericDatum, Double> stray = SeriesFactory.numericFrom(
        "Stray", Arrays.asList(-1, 0), Arrays.asList(7.0, 8.0));
    // It names a measure axis the chart does not have.
    stray.setAttribute(SeriesAttribute.MEASURE_AXIS_NAME, "No such axis");
    List<Series<SeriesFactory.SimpleNumericDatum, Double>> update = new ArrayList<>();
    update.add(stray);
    // After this draw, the lookups below still find the app's three series next to the stray one.
    lineChart.draw(update, false);
    layOutAndDraw();

    // The estimate uses the default measure axis, and True Range shares that scale.
    Scale<Double> estimateScale = drawn("Est. Range").getMeasureScale();
    assertSame(lineChart.getDefaultMeasureAxis().getScale(), estimateScale);
    assertSame(estimateScale, drawn("True Range").getMeasureScale());
    assertSame(estimateScale, drawn("Stray").getMeasureScale());
    // RSSI has its own named axis on the right, with a scale separate from the range axis on the
    // left.
    assertSame(lineChart.getMeasureAxis("RSSI").getScale(), drawn("RSSI").getMeasureScale());
    assertNotSame(estimateScale, drawn("RSSI").getMeasureScale());
    assertEquals(Orientation.RIGHT, lineChart.getMeasureAxis("RSSI").getOrientation());
    assertEquals(Orientation.LEFT, lineChart.getDefaultMeasureAxis().getOrientation());

    // The domain scale spans exactly the window; every measure lands inside its axis' range.
    Scale<Double> domain = drawn("RSSI").getDomainScale();
    // -30 maps to the start of the drawing range and 0 to its end, each within half a pixel.
    assertEquals(domain.getRangeStart(), domain.apply(-30.0), 0.5);
    assertEquals(domain.getRangeEnd(), domain.apply(0.0), 0.5);
    for (ImmutableSeriesHolder<SeriesFactory.SimpleNumericDatum, Double> h :
        lineChart.getLastDrawnSeriesList()) {
      for (SeriesFactory.SimpleNumericDatum datum : h.getSeries().getData()) {
        if (datum.getMeasure() != null) {
          // Every non-null value, rounded to a pixel, lies within the viewport of its series'
          // measure scale.
          int px = Math.round(h.getMeasureScale().apply(datum.getMeasure()));
          assertTrue(h.getSeries().getName() + " " + datum.getMeasure(),
              h.getMeasureScale().isRangeValueWithinViewport(px));
        }
      }
    }
  }
}
