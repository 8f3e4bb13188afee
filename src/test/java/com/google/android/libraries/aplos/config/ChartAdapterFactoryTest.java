/*
 * Builds charts from JSON configs through ChartAdapterFactory and draws one fixed two-row data
 * set. Each chart is laid out at 400 by 300 px, and the test collects the datum details its
 * renderer children report for the centre point. buildAndDraw stores the chart in a static field
 * that the tests read right after the call, so that read must follow the build. Separate tests
 * check that an empty whisker series leaves the line chart's measure scale to the real data, and
 * that a config with no series yields no chart.
 */
package com.google.android.libraries.aplos.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.common.Renderer;
import com.google.android.libraries.aplos.chart.common.axis.BaseAxis;
import com.google.android.libraries.aplos.chart.common.errorwhiskers.ErrorWhiskerRenderer;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.chart.line.LineChart;
import com.google.android.libraries.aplos.data.DatumDetails;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.data.SeriesFactory;
import com.google.android.libraries.aplos.data.SeriesFactory.SimpleNumericDatum;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChartAdapterFactoryTest {
  /**
   * Uses single-quoted JSON, which org.json accepts. The configs pick this data by its key 'rows',
   * and its fields k, x and y serve as accessors.
   */
  private static final String DATA =
      "{'rows': [{'k': 'a', 'x': 1, 'y': 4}, {'k': 'b', 'x': 2, 'y': 6}]}";

  /**
   * A domain axis 'd' of the given type sits at the bottom and a linear measure axis 'm' on the
   * left. One series of the given type refers to both axes by id and reads the named domain field
   * with 'y' as its measure.
   */
  private static String cartesian(String type, String domainType, String domain) {
    return "{'axis': [{'id': 'd', 'type': '" + domainType + "', 'position': 'BOTTOM'},"
        + " {'id': 'm', 'type': 'LINEAR', 'position': 'LEFT'}],"
        + " 'series': [{'cartesianSeries': {'type': '" + type + "', 'displayName': 'S',"
        + " 'dataId': 'rows', 'domainAxisId': 'd', 'measureAxisId': 'm',"
        + " 'accessors': {'domain': '" + domain + "', 'measure': 'y'}}}]}";
  }

  /**
   * Holds the chart from the most recent buildAndDraw, so each call replaces it.
   */
  private static BaseChart<JSONObject, ?> chart;

  /** Builds the chart, draws the data, lays it out and returns the data its renderers hold. */
  private static List<DatumDetails<JSONObject, ?>> buildAndDraw(String spec) throws Exception {
    ChartAdapter adapter =
        ChartAdapterFactory.createChart(new JSONObject(spec), RuntimeEnvironment.getApplication());
    // Data is drawn before measure and layout so the renderers have series to place once they are
    // given a size.
    adapter.draw(new JSONObject(DATA));
    chart = adapter.getChart();
    chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
    chart.layout(0, 0, 400, 300);
    List<DatumDetails<JSONObject, ?>> found = new ArrayList<>();
    for (int i = 0; i < chart.getChildCount(); i++) {
      if (chart.getChildAt(i) instanceof Renderer) {
        // Queries the point (200, 150), the centre of the 400 by 300 layout, in each child that is
        // a Renderer; other children, such as axes, are skipped.
        found.addAll(((Renderer<JSONObject, ?>) chart.getChildAt(i)).getDatumDetails(200, 150, true));
      }
    }
    return found;
  }

  @Test
  public void configsBuildAndDrawLineBarAndPieCharts() throws Exception {
    assertEquals(1, buildAndDraw(cartesian("LINE", "LINEAR", "x")).size());
    // Counts the axis children of the line chart just built, the one held in the static field.
    int axes = 0;
    for (int i = 0; i < chart.getChildCount(); i++) {
      axes += chart.getChildAt(i) instanceof BaseAxis ? 1 : 0;
    }
    assertEquals(2, axes); // 'd' and 'm' only, none of the chart's default axes
    assertFalse(buildAndDraw(cartesian("BAR", "ORDINAL", "k")).isEmpty());
    // The pie config has no axis list and uses simpleSeries rather than cartesianSeries.
    assertFalse(buildAndDraw("{'series': [{'simpleSeries': {'type': 'PIE', 'displayName': 'P',"
        + " 'dataId': 'rows', 'accessors': {'domain': 'k', 'measure': 'y'}}}]}").isEmpty());
  }

  @Test
  public void anEmptyWhiskerSeriesLeavesTheMeasureAxisToTheData() {
    LineChart<SimpleNumericDatum> line = new LineChart<>(RuntimeEnvironment.getApplication());
    // The renderer is registered under "whiskers", and the empty series is routed to it by that
    // name.
    line.setRenderer("whiskers", new ErrorWhiskerRenderer<>(RuntimeEnvironment.getApplication()));
    Series<SimpleNumericDatum, Double> empty =
        SeriesFactory.numericFrom("e", new ArrayList<Integer>(), new ArrayList<Integer>());
    empty.setRendererName("whiskers");
    line.setTransitionMs(0);
    line.draw(SeriesFactory.numericFrom("s", Arrays.asList(0, 1), Arrays.asList(4, 6)), empty);
    line.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
    line.layout(0, 0, 400, 300);
    Scale<Double> measure = line.getLastDrawnSeriesList().get(0).getMeasureScale();
    // Screen y grows downward, so 4 maps below 6. A gap of more than 20 px shows the empty series
    // has not squeezed the measure range.
    assertTrue(measure.apply(4.0) - measure.apply(6.0) > 20); // 4 and 6 lie well apart
  }

  @Test
  public void invalidConfigGivesNoChart() throws Exception {
    // A config whose series list is empty gives null rather than an adapter.
    assertNull(ChartAdapterFactory.createChart(
        new JSONObject("{'series': []}"), RuntimeEnvironment.getApplication()));
  }
}
