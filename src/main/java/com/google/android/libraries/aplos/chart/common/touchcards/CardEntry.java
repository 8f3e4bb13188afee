package com.google.android.libraries.aplos.chart.common.touchcards;

import com.google.android.libraries.aplos.data.Series;

/**
 * Container class that stores data for a card entry.
 *
 */
public class CardEntry<T, D> {
  private String label;
  private Series<T, D> series;
  private T datum;
  private int datumIndex;
  private D domain;
  /**
   * Boxed, so getValue returns null if the entry was built with a null value.
   */
  private Double value;
  private int color;

  CardEntry(String label, Series<T, D> series, T datum, int datumIndex, D domain, Double value, int color) {
    this.label = label;
    this.series = series;
    this.datum = datum;
    this.datumIndex = datumIndex;
    this.domain = domain;
    this.value = value;
    this.color = color;
  }

  /**
   * @return the series this entry is attached to.
   */
  public Series<T, D> getSeries() {
    return series;
  }

  /**
   * @return the datum this entry is created for.
   */
  public T getDatum() {
    return datum;
  }

  /**
   * @return the index of the datum within the series this entry is created for.
   */
  public int getDatumIndex() {
    return datumIndex;
  }

  /**
   * @return the domain point for this entry.
   */
  public D getDomain() {
    return domain;
  }

  /**
   * @return the value of this entry.
   */
  public Double getValue() {
    return value;
  }

  /**
   * @return Returns the ARGB format color integer for this specific entry.
   */
  public int getColor() {
    return color;
  }

  /**
   * @return the label for this entry.
   */
  public String getLabel() {
    return label;
  }
}
