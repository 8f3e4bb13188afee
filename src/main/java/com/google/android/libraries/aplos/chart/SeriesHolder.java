/*
 * Bundles one series with the renderer type, scales, axis configs and reference values that a
 * renderer reads, exposing them through a read-only and a mutable interface. The domain and
 * measure accessors are not stored; each getter looks them up in the series on every call, so they
 * reflect whatever the series holds at that moment. Scales and axis configs stay null until their
 * setters run. The reference-value lists start empty and only grow.
 */
package com.google.android.libraries.aplos.chart;

import com.google.android.libraries.aplos.chart.common.axis.RendererConfig;
import com.google.android.libraries.aplos.chart.common.scale.MutableScale;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.Series;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for all the interesting information about series, scales and axes that a renderer
 * might need.
 */
public class SeriesHolder<T, D>
    implements ImmutableSeriesHolder<T, D>, MutableSeriesHolder<T, D> {
  private final String rendererType;
  /**
   * Role used to pick the domain accessor, and also passed with ACCESSIBLE_DOMAIN when looking up
   * the accessible domain accessor.
   */
  private final AccessorRole<D> domainAccessorKey;
  private Series<T, D> series;
  /**
   * Stored as a MutableScale but handed out by the getter typed only as Scale.
   */
  private MutableScale<Double> measureScale;
  private MutableScale<D> domainScale;
  private RendererConfig measureAxisConfig;
  private RendererConfig domainAxisConfig;
  /**
   * Never cleared here, so repeated adds accumulate duplicates.
   */
  private List<Double> measureReferenceValues = new ArrayList<Double>();
  private List<D> domainReferenceValues = new ArrayList<D>();

  public SeriesHolder(
      Series<T, D> series, String rendererType, AccessorRole<D> domainAccessorKey) {
    this.series = series;
    this.rendererType = rendererType;
    this.domainAccessorKey = domainAccessorKey;
  }

  @Override
  public Series<T, D> getSeries() {
    return series;
  }

  @Override
  public String getRendererType() {
    return rendererType;
  }

  @Override
  public Accessor<T, D> getDomainAccessor() {
    // Looked up again on each call rather than cached.
    return series.getAccessor(domainAccessorKey);
  }

  @Override
  public Accessor<T, Double> getMeasureAccessor() {
    // Measure always uses the fixed MEASURE role, unlike the domain.
    return series.getAccessor(AccessorRole.MEASURE);
  }

  @Override
  public Accessor<T, String> getAccessibleDomainAccessor() {
    return series.getAccessibilityAccessor(
        AccessorRole.ACCESSIBLE_DOMAIN,
        domainAccessorKey);
  }

  @Override
  public Accessor<T, String> getAccessibleMeasureAccessor() {
    return series.getAccessibilityAccessor(
        AccessorRole.ACCESSIBLE_MEASURE,
        AccessorRole.MEASURE);
  }

  @Override
  public Scale<Double> getMeasureScale() {
    return measureScale;
  }

  public void setMeasureScale(MutableScale<Double> scale) {
    measureScale = scale;
  }

  @Override
  public Scale<D> getDomainScale() {
    return domainScale;
  }

  public void setDomainScale(MutableScale<D> scale) {
    domainScale = scale;
  }

  @Override
  public RendererConfig getMeasureAxisConfig() {
    return measureAxisConfig;
  }

  public void setMeasureAxisConfig(RendererConfig config) {
    measureAxisConfig = config;
  }

  @Override
  public RendererConfig getDomainAxisConfig() {
    return domainAxisConfig;
  }

  public void setDomainAxisConfig(RendererConfig config) {
    domainAxisConfig = config;
  }

  /**
   * Returns the live list, so callers' changes show up in this holder.
   */
  public List<Double> getMeasureReferenceValues() {
    return measureReferenceValues;
  }

  @Override
  public void addMeasureReferenceValue(Double newValue) {
    measureReferenceValues.add(newValue);
  }

  public List<D> getDomainReferenceValues() {
    return domainReferenceValues;
  }

  @Override
  public void addDomainReferenceValue(D newValue) {
    domainReferenceValues.add(newValue);
  }
}
