package com.google.android.libraries.aplos.data;

/**
 * What is known about a datum found near a touch or a focus: its series, value, index, domain,
 * measure, distances from the point asked about, and pixel position.
 */
public class DatumDetails<T, D> {
  public Series<T, D> series;
  public T datum;
  public int datumIndex;
  public D domain;
  public Number measure;
  /** Pixel distance from the point asked about along the domain axis. */
  public float domainDistance;
  /** Pixel distance from the point asked about along the measure axis. */
  public float measureDistance;
  public int chartX;
  public int chartY;
}
