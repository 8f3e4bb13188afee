package com.google.android.libraries.aplos.chart;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;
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

@RunWith(RobolectricTestRunner.class)
public class ChartLegendTest {
  /** The text of each row of the legend: symbol, value, label, each after a "|". */
  private static List<String> rows(BaseOrdinalLegend<?, ?> legend) {
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < legend.getChildCount(); i++) {
      ViewGroup row = (ViewGroup) legend.getChildAt(i);
      StringBuilder text = new StringBuilder();
      for (int j = 0; j < row.getChildCount(); j++) {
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
    seriesLegend.setValueFormatter((value, entry) -> value + " ns");
    DatumLegend<SimpleNumericDatum, Double> datumLegend = new DatumLegend<>(chart.getContext());
    datumLegend.setShowValues(true);
    datumLegend.setLabelFormatter((label, entry) -> "at " + label);
    chart.addView(seriesLegend);
    chart.addBehavior(datumLegend);

    model.setSelectedDomain(5.0);
    chart.redraw(false);

    assertEquals(List.of("| |3.0 ns|rtt"), rows(seriesLegend));
    assertEquals(List.of("| |1.0|at 0.0", "| |3.0|at 5.0", "| |2.0|at 10.0"), rows(datumLegend));
  }
}
