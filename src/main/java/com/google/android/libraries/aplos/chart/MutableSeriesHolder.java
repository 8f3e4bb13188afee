package com.google.android.libraries.aplos.chart;

import com.google.android.libraries.aplos.chart.common.axis.RendererConfig;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.Series;

/**
 * Holder of a series together with its accessor and axis configuration.
 * 
 * @param <D> 
 *          The domain data type
 * @param <T>
 *          The series datum container object type.
 */
public interface MutableSeriesHolder<T, D> {
  /**
   * Add a value to be used as a reference for the domain axis.
   * 
   * @param referenceValue
   *          The value which must be shown.
   */
  public void addDomainReferenceValue(D referenceValue);

  /**
   * Get the series accessor for the domain.
   * 
   * @return the series accessor for the domain.
   */
  public Accessor<T, D> getDomainAccessor();

  /**
   * Get the configuration for the domain axis.
   * 
   * @return the configuration for the domain axis.
   */
  public RendererConfig getDomainAxisConfig();

  /**
   * Get the configuration for the measure axis.
   * 
   * @return the configuration for the measure axis.
   */
  public RendererConfig getMeasureAxisConfig();

  /**
   * Add a value to be used as a reference for the measure axis.
   * 
   * @param referenceValue
   *          The value which must be shown.
   */
  public void addMeasureReferenceValue(Double referenceValue);

  /**
   * Get the Series associated with the holder.
   *
   * @return the Series associated with the holder.
   */
  Series<T, D> getSeries();

  /**
   * Get the renderer type of the holder.
   *
   * @return the renderer type of the holder.
   */
  String getRendererType();
}
