package com.google.android.libraries.aplos.chart;

import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.Series;

/**
 * Read-only view of a drawn series: the series, its renderer, its accessors and the scales it was
 * fitted to.
 *
 * @param <T> The series datum container object type.
 * @param <D> The domain data type
 */
public interface ImmutableSeriesHolder<T, D> {
  Series<T, D> getSeries();

  /** The id of the renderer that draws the series. */
  String getRendererType();

  Accessor<T, D> getDomainAccessor();

  Accessor<T, Double> getMeasureAccessor();

  Accessor<T, String> getAccessibleDomainAccessor();

  Accessor<T, String> getAccessibleMeasureAccessor();

  Scale<D> getDomainScale();

  Scale<Double> getMeasureScale();
}
