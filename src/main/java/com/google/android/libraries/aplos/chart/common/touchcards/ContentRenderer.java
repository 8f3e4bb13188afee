package com.google.android.libraries.aplos.chart.common.touchcards;

import android.view.View;

import java.util.List;

/**
 * Builds the view shown in a touch card for the selected entries.
 *
 * @param <T> The type of the data points that may be shown in the content.
 * @param <D> The type of the domain of the series that may be shown in the content.
 */
public interface ContentRenderer<T, D> {
  /** Returns the content for the entries, or null to show no card. */
  View getContent(List<CardEntry<T, D>> items);
}
