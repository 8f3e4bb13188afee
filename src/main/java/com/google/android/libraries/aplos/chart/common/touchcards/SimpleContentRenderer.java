package com.google.android.libraries.aplos.chart.common.touchcards;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * A simple {@link ContentRenderer} implementation that renders a title and data.
 *
 * @param <T> The type of the data points that may be shown in the content.
 * @param <D> The type of the domain of the series that may be shown in the content.
 */
public class SimpleContentRenderer<T, D> implements ContentRenderer<T, D> {
  /**
   * One view is created per renderer and reused by every getContent call, so each call returns the
   * same View instance with its earlier rows replaced.
   */
  private LabelAndValueView view;
  private ContentRendererFormatter<D> domainFormatter;
  private ContentRendererFormatter<Double> measureFormatter;
  private ContentRendererFormatter<String> seriesLabelFormatter;

  public SimpleContentRenderer(Context context) {
    view = new LabelAndValueView(context);
  }

  /** Sets a formatter for content item domain values. */
  public final SimpleContentRenderer<T, D> setDomainFormatter(
      ContentRendererFormatter<D> domainFormatter) {
    this.domainFormatter = domainFormatter;
    return this;
  }

  /** Sets a formatter for content item measure values. */
  public final SimpleContentRenderer<T, D> setMeasureFormatter(
      ContentRendererFormatter<Double> measureFormatter) {
    this.measureFormatter = measureFormatter;
    return this;
  }

  /** Sets a formatter for content item labels. */
  public final SimpleContentRenderer<T, D> setSeriesLabelFormatter(
      ContentRendererFormatter<String> seriesLabelFormatter) {
    this.seriesLabelFormatter = seriesLabelFormatter;
    return this;
  }

  /**
   * Formatters are optional; without one, the raw value's toString() is shown.
   */
  private String getFormattedDomain(D domain) {
    return domainFormatter != null && domain != null
        ? domainFormatter.format(domain)
        : String.valueOf(domain);
  }

  private String getFormattedMeasure(Double measure) {
    return measureFormatter != null && measure != null
        ? measureFormatter.format(measure)
        : String.valueOf(measure);
  }

  /**
   * Unlike the domain and the measure, a missing label with no formatter is passed through as null
   * rather than turned into text.
   */
  private String getFormattedSeriesLabel(String seriesLabel) {
    return seriesLabelFormatter != null && seriesLabel != null
        ? seriesLabelFormatter.format(seriesLabel)
        : seriesLabel;
  }

  /**
   * Fills the LabelAndValueView with content data. When there is only one item, the label will be
   * the formatted domain data and no title will be set. Otherwise the title is the formatted domain
   * of the first item and each item is listed by its series label.
   */
  @Override
  public View getContent(List<CardEntry<T, D>> items) {
    // Clearing the rows and the title first keeps content from an earlier selection out of this
    // one.
    view.clearContents();
    view.setTitle(null);

    // An empty selection yields the cleared view, with no title and no rows.
    if (items.isEmpty()) {
      return view;
    }

    CardEntry<T, D> firstItem = items.get(0);

    if (items.size() == 1) {
      view.addContent(
          getFormattedDomain(firstItem.getDomain()),
          getFormattedMeasure(firstItem.getValue()),
          firstItem.getColor());
    } else {
      // Only the first item's domain becomes the title; the domains of the other items are not
      // shown.
      view.setTitle(getFormattedDomain(firstItem.getDomain()));

      for (CardEntry<T, D> item : items) {
        view.addContent(
            getFormattedSeriesLabel(item.getLabel()),
            getFormattedMeasure(item.getValue()),
            item.getColor());
      }
    }

    return view;
  }
}
