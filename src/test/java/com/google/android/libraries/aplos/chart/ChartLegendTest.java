/*
 * Checks two chart add-ons on the shared line chart from ChartSelectionTest. Series and datum
 * legends are read back as text rows after a domain is selected. A range highlighter's label
 * position is recorded by a canvas that only logs drawText calls. Each test calls drawLineChart
 * first because that call resets the static chart.
 */
package com.google.android.libraries.aplos.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.android.libraries.aplos.chart.common.NumericAxisRangeHighlighter;
import com.google.android.libraries.aplos.chart.common.legend.BaseOrdinalLegend;
import com.google.android.libraries.aplos.chart.common.legend.DatumLegend;
import com.google.android.libraries.aplos.chart.common.legend.SeriesLegend;
import com.google.android.libraries.aplos.chart.common.selection.DomainSelectionModel;
import com.google.android.libraries.aplos.data.SeriesFactory.SimpleNumericDatum;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ChartLegendTest {
  /** The text of each row of the legend: symbol, value, label, each after a "|". */
  private static List<String> rows(BaseOrdinalLegend<?, ?> legend) {
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < legend.getChildCount(); i++) {
      ViewGroup row = (ViewGroup) legend.getChildAt(i);
      StringBuilder text = new StringBuilder();
      for (int j = 0; j < row.getChildCount(); j++) {
        // Only TextView children go into the row and any other view is skipped; the symbol's text
        // reads as a blank, so a row looks like "| |3.0 ns|rtt".
        if (row.getChildAt(j) instanceof TextView) {
          text.append('|').append(((TextView) row.getChildAt(j)).getText());
        }
      }
      rows.add(text.toString());
    }
    return rows;
  }

  @Test
  public void seriesAndDatumLegendsListEntriesWithValues() {
    ChartSelectionTest.drawLineChart();
    BaseChart<SimpleNumericDatum, Double> chart = ChartSelectionTest.chart;
    DomainSelectionModel<SimpleNumericDatum, Double> model = new DomainSelectionModel<>();
    chart.setSelectionModel(model, false);
    SeriesLegend<SimpleNumericDatum, Double> seriesLegend = new SeriesLegend<>(chart.getContext());
    seriesLegend.setShowValues(true);
    // The series legend's values pass through this formatter, so 3.0 shows as "3.0 ns"; the datum
    // legend gets only a label formatter, which turns domain 5.0 into "at 5.0".
    seriesLegend.setValueFormatter((value, entry) -> value + " ns");
    DatumLegend<SimpleNumericDatum, Double> datumLegend = new DatumLegend<>(chart.getContext());
    datumLegend.setShowValues(true);
    datumLegend.setLabelFormatter((label, entry) -> "at " + label);
    // The series legend is added as a child view of the chart, while the datum legend is added as
    // a behaviour.
    chart.addView(seriesLegend);
    chart.addBehavior(datumLegend);

    // With domain 5.0 selected the series legend shows rtt's value there, 3.0, while the datum
    // legend lists every datum of the series: 1.0, 3.0 and 2.0 at domains 0, 5 and 10.
    model.setSelectedDomain(5.0);
    chart.redraw(false);

    assertEquals(List.of("| |3.0 ns|rtt"), rows(seriesLegend));
    assertEquals(List.of("| |1.0|at 0.0", "| |3.0|at 5.0", "| |2.0|at 10.0"), rows(datumLegend));
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void rangeHighlighterLabelIsDrawnBelowTheTopOfItsArea() {
    ChartSelectionTest.drawLineChart();
    BaseChart<SimpleNumericDatum, Double> chart = ChartSelectionTest.chart;
    NumericAxisRangeHighlighter<SimpleNumericDatum> highlighter =
        new NumericAxisRangeHighlighter<SimpleNumericDatum>(chart.getContext(), 2.0, 8.0)
            .setAxisTarget(NumericAxisRangeHighlighter.AxisTarget.DOMAIN).setLabel("peak");
    chart.addBehavior(highlighter);
    chart.redraw(false);
    ChartSelectionTest.layout(chart);
    Rect bounds = new Rect();
    // bounds.top is measured from the baseline and is negative for text above it, so baseline plus
    // top is the label's top edge, which must sit at or below the highlighter's top padding.
    highlighter.getTextPaint().getTextBounds("peak", 0, 4, bounds);
    List<Float> baselines = new ArrayList<>();
    // This canvas keeps only the y of each drawText call and draws nothing, so the highlighted
    // area itself goes unchecked.
    highlighter.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
      @Override
      public void drawText(String text, float x, float y, Paint paint) {
        baselines.add(y);
      }
    });

    // The label "peak" is the only text drawn, so exactly one baseline is recorded.
    assertEquals(1, baselines.size());
    assertTrue(baselines.get(0) + bounds.top >= highlighter.getPaddingTop());
  }
}
