package com.google.android.libraries.aplos.chart.common.legend;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.libraries.aplos.chart.common.SymbolRenderer;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.data.Series;

/**
 * Represents an entry in a legend.
 * 
 * @param <T> The type of data being visualized, usually the expected input to one of more accessors.
 * @param <D> Domain type.
 */
public class LegendEntry<T, D> {

  /**
   * The raw label; format always starts from this, never from an earlier formatted result.
   */
  private String label;
  /** The series that this legend entry represents. */
  private Series<T, D> series;
  /** The datum that this legend entry represents. May be {@code null}. */
  private T datum;
  /**
   * -1 when the entry stands for a whole series rather than one datum.
   */
  private int datumIndex;
  private D domain;
  /** The value of the measure for this series for an entry. May be {@code null}. */
  private Double value;
  /**
   * A packed 0xAARRGGBB color, not an index.
   */
  private int color;
  private SymbolRenderer<T> symbolRenderer;
  /** The selection state of this series or datum. */
  private SelectionModel.SelectedState selectedState;

  /**
   * These start as the raw label and value and are replaced by format or the setters.
   */
  private CharSequence formattedLabel;
  private CharSequence formattedValue;

  /**
   * Create a legend entry.
   * 
   * @param label The label for the legend entry, usually the series name.
   * @param series The series the legend entry represents.
   * @param datum The datum the legend entry represents.
   * @param datumIndex The index of the datum being represented if {@code datum != null}
   * @param domain The domain of the datum this legend entry represents if {@code datum != null}.
   * @param value The y value of the series or datum represents.
   * @param color The color the series or datum represents. This is an int color value
   *        (0xAARRGGBB) not an index.
   * @param symbolRenderer
   * @param selectedState How this series or datum should be shown.
   */
  public LegendEntry(String label, Series<T, D> series, T datum, int datumIndex, D domain, Double value, int color,
      SymbolRenderer<T> symbolRenderer, SelectionModel.SelectedState selectedState) {
    this.label = label;
    this.series = series;
    this.datum = datum;
    this.datumIndex = datumIndex;
    this.domain = domain;
    this.value = value;
    this.color = color;
    this.symbolRenderer = symbolRenderer;
    this.selectedState = selectedState;

    // Set defaults.
    formattedLabel = label;
    // For example, a value of 12.5 shows as "12.5". A null value stays null, which the renderer
    // counts as having no value.
    formattedValue = value != null ? value.toString() : null;
  }

  /**
   * Formats the label and value using the label and value formatters.
   * 
   * @param labelFormatter
   * @param valueFormatter
   */
  public void format(LabelFormatter<T, D> labelFormatter, ValueFormatter<T, D> valueFormatter) {
    // A null formatter keeps the current text. Calling format again gives the same result because
    // it reads label and value, not the formatted fields.
    if (labelFormatter != null) {
      formattedLabel = labelFormatter.format(label, this);
    }
    if (valueFormatter != null) {
      formattedValue = valueFormatter.format(value, this);
    }
  }

  /**
   * Sets the formatted label.
   * 
   * @param formattedLabel
   */
  public void setFormattedLabel(String formattedLabel) {
    // ImprovedLegend calls format on every pass, so a formatter set there overwrites text set
    // here.
    this.formattedLabel = formattedLabel;
  }

  /**
   * Sets the formatted value.
   * 
   * @param formattedValue
   */
  public void setFormattedValue(String formattedValue) {
    this.formattedValue = formattedValue;
  }

  /** Gets the series the legend entry represents. */
  public Series<T, D> getSeries() {
    return series;
  }

  /** Gets the datum the legend entry represents if applicable; may be {@code null}. */
  public T getDatum() {
    return datum;
  }

  /**
   * Gets the index within the series of the datum this legend entry represents if {@code datum !=
   * null}.
   */
  public int getDatumIndex() {
    return datumIndex;
  }

  /**
   * Gets the domain of the datum this legend entry represents if {@code datum != null}.
   */
  public D getDomain() {
    return domain;
  }

  /** Gets the y value of the series or datum represents; may be {@code null}. */
  public Double getValue() {
    return value;
  }

  /** Gets the color the series or datum represents. This is a int color value (0xAARRGGBB). */
  public int getColor() {
    return color;
  }

  /**
   * Gets the formatted label for this legend entry.
   */
  public CharSequence getFormattedLabel() {
    return formattedLabel;
  }

  /**
   * Gets the formatted value for this legend entry.
   */
  public CharSequence getFormattedValue() {
    return formattedValue;
  }

  /**
   * Gets the selection state of this series or datum.
   */
  public SelectionModel.SelectedState getSelectedState() {
    return selectedState;
  }

  /**
   * The selection state comes from the caller, not from this entry's own selectedState. A null
   * symbolRenderer throws NullPointerException here.
   */
  public void drawSymbol(Canvas canvas, RectF bounds, SelectionModel.SelectedState state,
      Paint.FontMetrics metrics) {
    symbolRenderer.draw(canvas, bounds, color, state, metrics);
  }

  public float getSymbolLegendWidth(Paint.FontMetrics metrics) {
    return symbolRenderer.getLegendWidth(metrics);
  }
}
