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
 * Displays information about individual data points(such as color, label, and value). It can help
 * provides a summary of function of color-encoded data points in the chart.
 *
 * @param <T> the primary series Type
 * @param <D> the domain Type
 */
public class DatumLegend<T, D> extends BaseOrdinalLegend<T, D> {

  public DatumLegend(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  public DatumLegend(Context context) {
    super(context);
  }

  /**
   * For a datum legend the selected state doesn't change based on selections so there is no reason
   * to hide value.
   */
  @Override
  protected boolean showValuesRequiresSelection(
      Map<String, List<MutableSeriesHolder<T, D>>> rendererToSeriesList) {
    // Values are therefore shown whenever showValues is set, whatever the selection state.
    return false;
  }

  @Override
  protected List<LegendEntry<T, D>> getLegendEntries(BaseChart<T, D> chart,
      Map<String, List<MutableSeriesHolder<T, D>>> rendererToSeriesList,
      SelectionModel<T, D> selectionModel) {
    // Returns an empty list when there are no renderers or the first renderer has no series.
    List<LegendEntry<T, D>> legendEntries = Lists.newArrayList();
    // Only the first series of the first renderer is used.
    if (!rendererToSeriesList.isEmpty() && !rendererToSeriesList.values().iterator().next().isEmpty()) {
      MutableSeriesHolder<T, D> seriesHolderForData = rendererToSeriesList.values().iterator().next().get(0);
      Series<T, D> series = seriesHolderForData.getSeries();
      Accessor<T, Double> measureAccessor = series.getAccessor(AccessorRole.MEASURE);
      Accessor<T, D> domainAccessor = seriesHolderForData.getDomainAccessor();
      Accessor<T, Integer> colorAccessor = series.getAccessor(AccessorRole.COLOR);
      SymbolRenderer<T> symbolRenderer = chart.getRenderer(
          seriesHolderForData.getRendererType()).getLegendSymbolRendererForSeries(series);
      // Starts at -1 and is incremented before use, so the first datum gets index 0.
      int dataIndex = -1;
      for (T data : series.getData()) {
        dataIndex++;
        D domainValue = domainAccessor.get(data, dataIndex, series);
        // The domain value becomes the label via toString, so a null domain value throws here.
        legendEntries.add(
            new LegendEntry<T, D>(domainValue.toString(), series, data, dataIndex, domainValue,
                measureAccessor.get(data, dataIndex, series),
                colorAccessor.get(data, dataIndex, series), symbolRenderer,
                selectionModel.getSelectedState(series, domainValue)));
      }
    }
    return legendEntries;
  }
}
