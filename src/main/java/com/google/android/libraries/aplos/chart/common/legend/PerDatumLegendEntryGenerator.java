/*
 * Builds one legend entry for each datum of the first series in the first renderer group; any
 * other series are ignored. Each entry's label is the datum's domain, with the measure, color and
 * selection state read per datum. All entries share one symbol renderer, taken from the chart
 * renderer for that series' type.
 */
package com.google.android.libraries.aplos.chart.common.legend;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.MutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.SymbolRenderer;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.guavalite.Lists;

import java.util.List;
import java.util.Map;

/**
 * Creates a legend entry for each datum.
 * 
 * @param <T> The type of data being visualized, usually the expected input to one of more accessors.
 * @param <D> Domain type.
 */
public final class PerDatumLegendEntryGenerator<T, D> implements LegendEntryGenerator<T, D> {

  @Override
  public List<LegendEntry<T, D>> getLegendEntries(BaseChart<T, D> chart,
      Map<String, List<MutableSeriesHolder<T, D>>> rendererToSeriesList, SelectionModel<T, D> selectionModel) {
    List<LegendEntry<T, D>> legendEntries = Lists.newArrayList();

    // Only the first group is checked: if it holds no series, the result is empty even when later
    // groups have series. This guard also keeps get(0) below from failing.
    if (rendererToSeriesList.isEmpty() || rendererToSeriesList.values().iterator().next().isEmpty()) {
      return legendEntries;
    }

    // Use the first series of the first renderer for the legend entries.
    MutableSeriesHolder<T, D> seriesHolder = rendererToSeriesList.values().iterator().next().get(0);
    Series<T, D> series = seriesHolder.getSeries();
    Accessor<T, Double> measureAccessor = series.getAccessor(AccessorRole.MEASURE);
    Accessor<T, D> domainAccessor = seriesHolder.getDomainAccessor();
    Accessor<T, Integer> colorAccessor = series.getAccessor(AccessorRole.COLOR);
    SymbolRenderer<T> symbolRenderer = chart.getRenderer(seriesHolder.getRendererType())
        .getLegendSymbolRendererForSeries(series);

    // Starts at -1 because the loop increments first, so the first datum gets index 0 and the
    // third gets 2.
    int datumIndex = -1;
    for (T datum : series.getData()) {
      datumIndex++;
      D domain = domainAccessor.get(datum, datumIndex, series);
      // The label is the domain's string form, so the domain accessor must return non-null for
      // every datum.
      legendEntries.add(new LegendEntry<T, D>(domain.toString(), series, datum, datumIndex, domain,
          measureAccessor.get(datum, datumIndex, series), colorAccessor.get(datum, datumIndex, series), symbolRenderer,
          selectionModel.getSelectedState(series, domain)));
    }
    return legendEntries;
  }
}
