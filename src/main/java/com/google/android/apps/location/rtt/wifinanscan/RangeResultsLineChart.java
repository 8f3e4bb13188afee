/*
 * Builds a line chart inside a given FrameLayout to plot Wi-Fi RTT ranging history over a sliding
 * time window. The constructor sets the chart up once: a global style, a one-column legend, a
 * numeric time axis and two measure axes. One measure axis is for distance in metres, shared by
 * the estimated and true range series, and the other is for RSSI. Each draw call replaces the
 * time-axis ticks for the chosen window and rebuilds all three series from the given results. X is
 * whole seconds before the latest result, so the newest point sits at 0 and older points are
 * negative.
 */
package com.google.android.apps.location.rtt.wifinanscan;

import android.content.Context;
import android.net.wifi.rtt.RangingResult;
import android.widget.FrameLayout;

import com.google.android.libraries.aplos.chart.common.Dimensions;
import com.google.android.libraries.aplos.chart.common.StyleFactory;
import com.google.android.libraries.aplos.chart.common.axis.CollisionDetector;
import com.google.android.libraries.aplos.chart.common.axis.CollisionReport;
import com.google.android.libraries.aplos.chart.common.axis.NumericAxis;
import com.google.android.libraries.aplos.chart.common.axis.Orientation;
import com.google.android.libraries.aplos.chart.common.axis.StaticTickProvider;
import com.google.android.libraries.aplos.chart.common.axis.Tick;
import com.google.android.libraries.aplos.chart.common.axis.TickFormatter;
import com.google.android.libraries.aplos.chart.common.axis.TickProvider;
import com.google.android.libraries.aplos.chart.common.legend.ImprovedLegend;
import com.google.android.libraries.aplos.chart.common.legend.PerSeriesLegendEntryGenerator;
import com.google.android.libraries.aplos.chart.common.legend.SimpleLegendEntryRenderer;
import com.google.android.libraries.aplos.chart.common.legend.SimpleLegendRowProvider;
import com.google.android.libraries.aplos.chart.common.legend.TabularLegendLayoutProvider;
import com.google.android.libraries.aplos.chart.common.scale.Extents;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.chart.common.styles.QuantumStyle;
import com.google.android.libraries.aplos.chart.line.LineChart;
import com.google.android.libraries.aplos.data.SeriesAttribute;
import com.google.android.libraries.aplos.data.SeriesFactory;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Class for the range results line chart. */
public class RangeResultsLineChart {
  private static final String TRUE_RANGE_SERIES_NAME = "True Range";
  private static final String EST_RANGE_SERIES_NAME = "Est. Range";
  private static final String RSSI_SERIES_NAME = "RSSI";
  /**
   * The chart is added to this holder once in initializeChart, and every later draw only replaces
   * its data.
   */
  private final FrameLayout graphHolder;
  private final Context context;
  private LineChart<SeriesFactory.SimpleNumericDatum> lineChart;

  RangeResultsLineChart(FrameLayout graphHolder, Context context) {
    this.graphHolder = graphHolder;
    this.context = context;

    // Building the chart in the constructor guarantees lineChart is set before any draw call.
    initializeChart();
  }

  private void initializeChart() {
    lineChart = new LineChart<>(context);

    final QuantumStyle style = new QuantumStyle();
    // The style is set globally, which is why getStyle later returns this same style when the
    // domain axis is built.
    StyleFactory.setStyle(style);

    // Used only for the distance axis. It pads the viewport by 2 on each side and places ticks
    // every 0.5.
    TickProvider<Double> tickProvider = new TickProvider<Double>() {
      @Override
      public List<Tick<Double>> getTicks(List<Double> domainValues, Extents<Double> viewportExtents,
          Orientation orientation, Dimensions maxDimensions, TickFormatter<Double> tickFormatter,
          CollisionDetector<Double> collisionDetector, Scale<Double> scale,
          boolean viewportExtensionEnabled) {
        double start = (viewportExtents.getStart()) - 2;
        double end = (viewportExtents.getEnd()) + 2;
        double step = .5;
        // Example: with a viewport of 3 to 7, start is 1 and end is 9, so count is (8 + 2) / 0.5 =
        // 20. trueStart becomes 1.25 and is then cut to 1.0, giving ticks 1.5, 2.0, up to 11.0.
        int count = (int) (((end - start) + 2) / step);
        double trueStart = start + .25;
        List<Double> ticks = new ArrayList<Double>();

        // Round the start down to a multiple of the step
        trueStart -= trueStart % step;

        for (int i = 0; i < count; i++) {
          ticks.add(trueStart + step);
          trueStart += step;
        }

        // Get the formatted labels
        List<String> labels = tickFormatter.format(ticks);

        // Perform label collision detection
        CollisionReport<Double> collisionReport =
                collisionDetector.hasCollisions(ticks, labels, orientation, maxDimensions, scale, false);
        // Only ticks whose labels survive the collision check are returned.
        return collisionReport.getTicks();
      }
    };

    ImprovedLegend<SeriesFactory.SimpleNumericDatum, Double> legend = new ImprovedLegend<>(this.context);

    // One column with unlimited rows stacks one entry per series vertically, and hideValues keeps
    // the entries to names and colours only.
    legend.setLayoutProvider(
        new TabularLegendLayoutProvider<SeriesFactory.SimpleNumericDatum, Double>(this.context)
            .setLayoutDirection(TabularLegendLayoutProvider.HORIZONTAL_FIRST)
            .setMaxColumns(1)
            .setMaxRows(TabularLegendLayoutProvider.NO_LIMIT))
        .setRenderer(
            new SimpleLegendEntryRenderer<>(this.context, new SimpleLegendRowProvider(this.context))
                .hideValues())
        .setLegendEntryGenerator(new PerSeriesLegendEntryGenerator<>());

    lineChart.addView(legend);

    // Create two y axes with different scales
    NumericAxis measureAxis1 = style.createMeasureAxis(context, /* series= */ null, false);
    // The second axis keeps the library's default ticks and is the scale the RSSI series is drawn
    // against.
    NumericAxis measureAxis2 = style.createMeasureAxis(context, /* series= */ null, false);
    measureAxis1.setTickProvider(tickProvider);

    // Add an axis to the chart
    lineChart.setDefaultDomainAxis(StyleFactory.getStyle().createNumericDomainAxis(context, /* series= */ null, false));

    // Turning off nice-value adjustment keeps the time viewport exactly at the data extent, which
    // draw pins with a point at minus the window.
    lineChart.getDefaultDomainAxis().setAutoAdjustViewportToNiceValues(false);

    // Set the default measure axis
    lineChart.setDefaultMeasureAxis(measureAxis1);

    // Associate measure axis and series
    lineChart.setPrimarySeriesName(EST_RANGE_SERIES_NAME);
    // The estimated range series is primary on the first axis and RSSI is secondary on the second
    // axis, so dBm and metres keep separate scales.
    lineChart.setSecondarySeriesName(RSSI_SERIES_NAME);
    lineChart.setMeasureAxis(EST_RANGE_SERIES_NAME, measureAxis1);
    lineChart.setMeasureAxis(RSSI_SERIES_NAME, measureAxis2);
    // A zero transition redraws instantly, so frequent updates do not animate between frames.
    lineChart.setTransitionMs(0);
    graphHolder.addView(lineChart);
  }

  public void draw(ArrayList<RangingResult> rangingResults, Double trueRange,
      int selectedTimeWindowSeconds) {
    // Ticks are rebuilt on every draw because the window can change between calls.
    lineChart
        .getDefaultDomainAxis()
        .setTickProvider(
            new StaticTickProvider<>(
                new ArrayList<>(
                    Arrays.asList(getTicksForTimeWindow(selectedTimeWindowSeconds)))));
    ArrayList<Integer> xVals = new ArrayList<>();
    ArrayList<Double> yVals = new ArrayList<>();
    ArrayList<Double> trueRangeVals = new ArrayList<>();
    ArrayList<Integer> rssiVals = new ArrayList<>();

    // With no results, all three series are drawn empty and only the ticks change.
    if (!rangingResults.isEmpty()) {
      RangingResult recentRangingResult = Iterables.getLast(rangingResults);
      xVals.add(0); // Always plot the latest value
      // Distance is reported in millimetres and plotted in metres, so 2500 mm plots as 2.5.
      yVals.add((recentRangingResult.getDistanceMm()) / 1000d);
      trueRangeVals.add(trueRange);
      rssiVals.add(recentRangingResult.getRssi());

      if (rangingResults.size() >= 2) {
        // The loop walks back from the second-newest result and stops at the first one older than
        // the window, so only a contiguous recent run is plotted.
        for (int i = rangingResults.size() - 2; 0 <= i; i--) {
          if (recentRangingResult.getRangingTimestampMillis()
              - rangingResults.get(i).getRangingTimestampMillis()
              > (selectedTimeWindowSeconds * 1000)) {
            break;
          }
          // Integer division truncates toward zero. Example: a result 2600 ms before the latest
          // plots at x = -2.
          xVals.add(
              (int)
                  ((rangingResults.get(i).getRangingTimestampMillis()
                      - recentRangingResult.getRangingTimestampMillis())
                      / 1000));
          yVals.add((rangingResults.get(i).getDistanceMm()) / 1000d);
          trueRangeVals.add(trueRange);
          rssiVals.add(rangingResults.get(i).getRssi());
        }
      }
      // This closing point with null distance and RSSI stretches the data to the window's left
      // edge, while its true range value carries that line across the full window.
      xVals.add(-selectedTimeWindowSeconds);
      yVals.add(null);
      trueRangeVals.add(trueRange);
      rssiVals.add(null);
    }

    ArrayList<SeriesFactory.SimpleNumericSeries> allSeries = new ArrayList<>();
    SeriesFactory.SimpleNumericSeries distanceSeries = SeriesFactory.numericFrom(EST_RANGE_SERIES_NAME, xVals, yVals);
    SeriesFactory.SimpleNumericSeries trueRangeSeries = SeriesFactory.numericFrom(TRUE_RANGE_SERIES_NAME, xVals, trueRangeVals);
    SeriesFactory.SimpleNumericSeries rssiSeries = SeriesFactory.numericFrom(RSSI_SERIES_NAME, xVals, rssiVals);
    rssiSeries.setAttribute(SeriesAttribute.MEASURE_AXIS_NAME, RSSI_SERIES_NAME);
    // The true range series is tied to the distance axis so it shares the estimate's metre scale.
    trueRangeSeries.setAttribute(SeriesAttribute.MEASURE_AXIS_NAME, EST_RANGE_SERIES_NAME);
    allSeries.add(distanceSeries);
    allSeries.add(trueRangeSeries);
    allSeries.add(rssiSeries);

    lineChart.draw(allSeries, false);
  }

  private static Double[] getTicksForTimeWindow(int selected_time_window_seconds) {
    int tickSpacing;
    // Windows of 45 and 60 seconds use 15-second spacing and 120 uses 20, while any other value
    // uses 10.
    switch (selected_time_window_seconds) {
      case 45:
      case 60:
        tickSpacing = 15;
        break;
      case 120:
        tickSpacing = 20;
        break;
      default:
        tickSpacing = 10;
    }
    // Example: a 30-second window has spacing 10, so it gets 30 / 10 + 1 = 4 ticks at -30, -20,
    // -10 and 0.
    Double[] ticks = new Double[(selected_time_window_seconds / tickSpacing) + 1];
    int tickVal = -selected_time_window_seconds;
    for (int i = 0; i < ticks.length; i++) {
      ticks[i] = ((Integer) tickVal).doubleValue();
      tickVal += tickSpacing;
    }
    return ticks;
  }
}
