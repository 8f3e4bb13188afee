/*
 * Gives the numeric cartesian chart a line-chart type: each constructor passes straight to the
 * parent, getDefaultConfig returns the inherited lineRendererLayerConfig field, and every draw
 * overload forwards its series unchanged to the parent method with the same signature.
 */
package com.google.android.libraries.aplos.chart.line;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.libraries.aplos.chart.NumericCartesianChart;
import com.google.android.libraries.aplos.data.Series;

import java.util.List;

/**
 * A chart that draws lines. Corresponds to {@link LineRendererLayer}.
 */
public class LineChart<T> extends NumericCartesianChart<T> {

  public LineChart(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public LineChart(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LineChart(Context context) {
    super(context);
  }

  public LineRendererLayerConfig getDefaultConfig() {
    // Returns the field's own reference rather than a copy, so changes to it are made on the
    // object the chart holds.
    return lineRendererLayerConfig;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <S extends Series<T, Double>> void draw(S[] series) {
    // Each draw overload in this class adds no logic; any checks, storage or rendering of the
    // series happen in the parent.
    super.draw(series);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void draw(Series<T, Double> series1) {
    super.draw(series1);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void draw(Series<T, Double> series1, Series<T, Double> series2) {
    super.draw(series1, series2);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void draw(Series<T, Double> series1, Series<T, Double> series2, Series<T, Double> series3) {
    super.draw(series1, series2, series3);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void draw(Series<T, Double> series1, Series<T, Double> series2, Series<T, Double> series3,
      Series<T, Double> series4) {
    super.draw(series1, series2, series3, series4);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <S extends Series<T, Double>> void draw(List<S> genericSeriesList) {
    super.draw(genericSeriesList);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <S extends Series<T, Double>> void draw(List<S> genericSeriesList,
    boolean replaceLastDrawnSeriesList) {
    // The replaceLastDrawnSeriesList flag is passed through as given, so its effect is decided by
    // the parent.
    super.draw(genericSeriesList, replaceLastDrawnSeriesList);
  } 
}
