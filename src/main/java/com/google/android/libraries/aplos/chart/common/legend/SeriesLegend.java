package com.google.android.libraries.aplos.chart.common.legend;

import android.content.Context;
import android.util.AttributeSet;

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
 * Defines a legend for series.
 * 
 * The legend displays the name and optionally the value for each visualized series. The value of a
 * series is shown for its single datum, or for the selected datum when something is selected.
 * 
 * @param <T> The type of data being visualized, usually the expected input to one of more
 *        {@link Accessor}s.
 * @param <D> Domain type.
 */
public class SeriesLegend<T, D> extends BaseOrdinalLegend<T, D> {

  public SeriesLegend(Context context) {
    super(context);
  }

  public SeriesLegend(Context context, AttributeSet attributes) {
    super(context, attributes);
  }

  @Override
  public void attachTo(BaseChart<T, D> chart) {
    super.attachTo(chart);
  }

  @Override
  public void detachFrom(BaseChart<T, D> chart) {
    super.detachFrom(chart);
  }

  /**
   * True unless every series has exactly one datum and all share one domain. An empty map gives
   * false, and null domains are never compared.
   */
  @Override
  protected boolean showValuesRequiresSelection(Map<String, List<MutableSeriesHolder<T, D>>> rendererToSeriesList) {
    D prevDomainValue = null;
    for (List<MutableSeriesHolder<T, D>> seriesHolders : rendererToSeriesList.values()) {
      for (MutableSeriesHolder<T, D> seriesHolder : seriesHolders) {
        Series<T, D> series = seriesHolder.getSeries();
        if (series.getData().size() != 1) {
          return true;
        }
        Accessor<T, D> domainAccessor = seriesHolder.getDomainAccessor();
        D domainValue = domainAccessor.get(series.getData().get(0), 0, series);
        if (prevDomainValue != null && !prevDomainValue.equals(domainValue)) {
          return true;
        } else {
          prevDomainValue = domainValue;
        }
      }
    }
    return false;
  }

  /**
   * Creates one {@link LegendEntry} for each series that is not an overlay.
   * 
   * @param chart
   * @param rendererToSeriesList the series to create legend entries for, grouped by renderer.
   * @param selectionModel the current selection.
   */
  @Override
  protected List<LegendEntry<T, D>> getLegendEntries(BaseChart<T, D> chart,
      Map<String, List<MutableSeriesHolder<T, D>>> rendererToSeriesList, SelectionModel<T, D> selectionModel) {
    List<LegendEntry<T, D>> legendEntries = Lists.newArrayList();
    for (List<MutableSeriesHolder<T, D>> seriesHolders : rendererToSeriesList.values()) {
      for (MutableSeriesHolder<T, D> seriesHolder : seriesHolders) {
        Series<T, D> series = seriesHolder.getSeries();
        if (series.isOverlay()) {
          continue;
        }

        Accessor<T, D> domainAccessor = seriesHolder.getDomainAccessor();
        // This checks only this series, so a one-datum series shows its value even when other
        // series have many data.
        if (series.getData().size() == 1) {
          // Always show the data point for a single datum.
          T datum = series.getData().get(0);
          // Marked SELECTED whatever the selection model holds.
          SelectionModel.SelectedState selectedState = SelectionModel.SelectedState.SELECTED;
          legendEntries.add(createLegendEntry(chart, seriesHolder, datum, 0, selectedState));
        } else if (!selectionModel.isSomethingSelected()) {
          // Nothing is selected so show all series without value or selection state.
          legendEntries.add(createLegendEntry(chart, seriesHolder, null, -1,
              SelectionModel.SelectedState.NONE_SELECTED));
        } else {
          // Look for a selected datum in the series and use that, or explicitly mark the series
          // as 'OTHER_SELECTED'.
          boolean selectedValueFound = false;
          // Starts at -1 so the increment at the top of the loop gives 0 for the first datum.
          int index = -1;
          // The first selected datum wins; the loop stops there.
          for (T datum : series.getData()) {
            index++;
            D testDomain = domainAccessor.get(datum, index, series);
            if (selectionModel.getSelectedState(series, testDomain) == SelectionModel.SelectedState.SELECTED) {
              selectedValueFound = true;
              legendEntries.add(createLegendEntry(chart, seriesHolder, datum, index,
                  SelectionModel.SelectedState.SELECTED));
              break;
            }
          }
          // Something is selected elsewhere, so this series shows without a value and is marked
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
   * @param datum the datum to show in the legend entry. May be {@code null}.
   * @param datumIndex the index of the datum to show in the legend entry, -1 if {@code datum ==
   *        null}.
   * @param selectedState the selection state of the legend entry.
   */
  protected LegendEntry<T, D> createLegendEntry(BaseChart<T, D> chart,
      MutableSeriesHolder<T, D> seriesHolder, T datum, int datumIndex, SelectionModel.SelectedState selectedState) {
    Series<T, D> series = seriesHolder.getSeries();
    D domain = (datum != null) ? seriesHolder.getDomainAccessor().get(datum, datumIndex, series) : null;
    Double measure = (datum != null)
        ? series.getAccessor(AccessorRole.MEASURE).get(datum, datumIndex, series) : null;
    // The color accessor gets a null datum and index -1 for series-level entries, and its result
    // is unboxed, so it must return non-null.
    int color = series.getAccessor(AccessorRole.COLOR).get(datum, datumIndex, series);
    SymbolRenderer<T> symbolRenderer = chart.getRenderer(seriesHolder.getRendererType())
        .getLegendSymbolRendererForSeries(series);
    return new LegendEntry<T, D>(series.getName(), series, datum, datumIndex, domain, measure, color,
        symbolRenderer, selectedState);
  }
}
