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
 * Creates a legend entry for each series.
 * 
 * The value of a series is shown for the selected datum, or for the single datum of each series if
 * {@link #autoShowValuesForSingleDomain} is true and only one domain value is visualized.
 * 
 * @param <T> The type of data being visualized, usually the expected input to one of more accessors.
 * @param <D> Domain type.
 */
public final class PerSeriesLegendEntryGenerator<T, D> implements LegendEntryGenerator<T, D> {
  /**
   * If true and there is only a single domain value being visualized, each series will only have one
   * legend entry which will show the value of that series. For example this is useful when multiple
   * different measures are visualized as a function of a single domain value.
   */
  private boolean autoShowValuesForSingleDomain = true;

  /**
   * Sets whether values are shown automatically when only one domain value is visualized.
   * 
   * @param autoShowValuesForSingleDomain
   */
  public void setAutoShowValuesForSingleDomain(boolean autoShowValuesForSingleDomain) {
    this.autoShowValuesForSingleDomain = autoShowValuesForSingleDomain;
  }

  @Override
  public List<LegendEntry<T, D>> getLegendEntries(BaseChart<T, D> chart,
      Map<String, List<MutableSeriesHolder<T, D>>> rendererToSeriesList, SelectionModel<T, D> selectionModel) {
    // Computed once over every series, overlays included, before any entries are built.
    boolean hasSingleDomain = hasSingleDomain(rendererToSeriesList);
    List<LegendEntry<T, D>> legendEntries = Lists.newArrayList();
    for (List<MutableSeriesHolder<T, D>> seriesHolders : rendererToSeriesList.values()) {
      for (MutableSeriesHolder<T, D> seriesHolder : seriesHolders) {
        Series<T, D> series = seriesHolder.getSeries();
        // Overlay series never get a legend entry.
        if (series.isOverlay()) {
          continue;
        }

        Accessor<T, D> domainAccessor = seriesHolder.getDomainAccessor();
        // In single-domain mode the selection only sets the state; the series' one datum and its
        // value are always shown.
        if (autoShowValuesForSingleDomain && hasSingleDomain) {
          // hasSingleDomain already requires exactly one datum in every series, so datum is
          // non-null on this path.
          T datum = series.getData().isEmpty() ? null : series.getData().get(0);
          D domain = datum == null ? null : seriesHolder.getDomainAccessor().get(datum, 0, series);
          int datumIndex = datum == null ? -1 : 0;
          SelectionModel.SelectedState selectedState = selectionModel.getSelectedState(series, domain);
          legendEntries.add(createLegendEntry(chart, seriesHolder, datum, datumIndex, selectedState));
        } else if (!selectionModel.isSomethingSelected()) {
          legendEntries.add(createLegendEntry(chart, seriesHolder, null, -1,
              SelectionModel.SelectedState.NONE_SELECTED));
        } else {
          // Look for a selected datum in the series and use that.
          boolean selectedValueFound = false;
          // The first selected datum wins; later selected data in the same series are ignored.
          for (int i = 0; i < series.getData().size(); i++) {
            T datum = series.getData().get(i);
            D testDomain = domainAccessor.get(datum, i, series);
            if (selectionModel.getSelectedState(series, testDomain) == SelectionModel.SelectedState.SELECTED) {
              selectedValueFound = true;
              legendEntries.add(createLegendEntry(chart, seriesHolder, datum, i,
                  SelectionModel.SelectedState.SELECTED));
              break;
            }
          }
          // Another series holds the selection, so this one shows without a value and is marked
          // OTHER_SELECTED.
          if (!selectedValueFound) {
            legendEntries.add(createLegendEntry(chart, seriesHolder, null, -1,
                SelectionModel.SelectedState.OTHER_SELECTED));
          }
        }
      }
    }
    return legendEntries;
  }

  /**
   * Creates a {@link LegendEntry}.
   * 
   * @param chart
   * @param seriesHolder the {@link MutableSeriesHolder} of the series to create the legend entry
   *        for.
   * @param datum the datum to show in the legend entry. May be {@code null} if no datum is
   *        selected.
   * @param datumIndex the index of the datum to show in the legend entry, -1 if {@code datum ==
   *          null}.
   * @param selectedState the selection state of the legend entry.
   */
  private static <T, D> LegendEntry<T, D> createLegendEntry(BaseChart<T, D> chart,
      MutableSeriesHolder<T, D> seriesHolder, T datum, int datumIndex, SelectionModel.SelectedState selectedState) {
    Series<T, D> series = seriesHolder.getSeries();
    // Domain and measure are read only when there is a datum. For a series-level entry they are
    // null.
    D domain = (datum != null) ? seriesHolder.getDomainAccessor().get(datum, datumIndex, series) : null;
    Double measure = (datum != null)
        ? series.getAccessor(AccessorRole.MEASURE).get(datum, datumIndex, series) : null;
    // The color accessor is also called with a null datum and index -1, and its result is unboxed,
    // so it must return non-null in that case too.
    int color = series.getAccessor(AccessorRole.COLOR).get(datum, datumIndex, series);
    SymbolRenderer<T> symbolRenderer = chart.getRenderer(seriesHolder.getRendererType())
        .getLegendSymbolRendererForSeries(series);
    return new LegendEntry<T, D>(series.getName(), series, datum, datumIndex, domain, measure, color, symbolRenderer,
        selectedState);
  }

  /**
   * @return true if there is only one value in all of the series and they all have the same
   *         domain.
   */
  private static <T, D> boolean hasSingleDomain(Map<String, List<MutableSeriesHolder<T, D>>> rendererToSeriesList) {
    // True only if every series has exactly one datum and all those domains are equal. For
    // example, two series at "Mon" give true, while "Mon" and "Tue" give false, and so does any
    // series with zero or two data. No series at all gives true.
    D prevDomainValue = null;
    for (List<MutableSeriesHolder<T, D>> seriesHolders : rendererToSeriesList.values()) {
      for (MutableSeriesHolder<T, D> seriesHolder : seriesHolders) {
        Series<T, D> series = seriesHolder.getSeries();
        if (series.getData().size() != 1) {
          return false;
        }
        Accessor<T, D> domainAccessor = seriesHolder.getDomainAccessor();
        D domainValue = domainAccessor.get(series.getData().get(0), 0, series);
        // Compared with equals, not identity. A null domain is never compared, so it does not make
        // the result false.
        if (prevDomainValue != null && !prevDomainValue.equals(domainValue)) {
          return false;
        } else {
          prevDomainValue = domainValue;
        }
      }
    }
    return true;
  }
}
