package com.google.android.libraries.aplos.chart.a11y;

import com.google.android.libraries.aplos.R;
import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.ImmutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.Renderer;
import com.google.android.libraries.aplos.guavalite.Sets;

import java.text.MessageFormat;
import java.util.Set;

/**
 * Uses the types of the renderers on a chart to describe it for accessibility purposes.
 */
public class ChartTypeDescriber<T, D> implements Describable {
  private BaseChart<T, D> chart;

  public ChartTypeDescriber(BaseChart<T, D> chart) {
    this.chart = chart;
  }

  @Override
  public int getOrder() {
    return CHART_TYPE_ORDER;
  }

  /**
   * An explicitly set chart type wins. Otherwise the distinct renderer descriptions of the last
   * drawn series decide: more than one gives the combo string, one fills the template, and none
   * gives the unknown string.
   */
  @Override
  public String getDescription() {
    // If the description is specifically set on the chart, use that.
    if (chart.getAccessibleChartType() != null) {
      return chart.getAccessibleChartType();
    }

    // A set, so three series sharing one renderer description still count as a single chart type.
    Set<CharSequence> rendererDescriptions = Sets.newHashSet();
    for (ImmutableSeriesHolder<T, D> holder : chart.getLastDrawnSeriesList()) {
      // Every drawn holder's renderer type must be registered, because the result is dereferenced
      // without a null check.
      Renderer<T, D> renderer = chart.getRenderer(holder.getRendererType());
      CharSequence desc = renderer.getRendererDescription();
      if (desc != null) {
        rendererDescriptions.add(desc);
      }
    }
    if (rendererDescriptions.size() > 1) {
      return chart.getContext().getString(R.string.aplosA11yChartTypeCombo);
    } else if (rendererDescriptions.size() == 1) {
      return MessageFormat.format(
          chart.getContext().getString(R.string.aplosA11yChartTypeTemplate),
          rendererDescriptions.iterator().next());
    } else {
      // We couldn't find a description for the renderer on the chart.
      return chart.getContext().getString(R.string.aplosA11yUnknownChartType);
    }
  }

}
