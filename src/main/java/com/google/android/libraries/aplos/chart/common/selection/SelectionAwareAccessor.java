package com.google.android.libraries.aplos.chart.common.selection;

import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.Series;

/**
 * An {@link Accessor} that can have its value modified based on the selection state.
 *
 * Provides convenience methods for getting the selection state of an element provided as part of
 * the {@link Accessor#get} function.
 *
 * @param <T> the datum type
 * @param <D> the domain value type
 * @param <R> the return type
 */
abstract class SelectionAwareAccessor<T, D, R> implements Accessor<T, R> {
  private final Accessor<T, D> domainAccessor;
  private SelectionModel<T, D> selectionModel;

  protected SelectionAwareAccessor(Accessor<T, D> domainAccessor) {
    this.domainAccessor = domainAccessor;
  }

  /**
   * Sets the selection model to be used to get the selection state.
   */
  public void setSelectionModel(SelectionModel<T, D> selectionModel) {
    this.selectionModel = selectionModel;
  }

  protected SelectionModel.SelectedState getSelectedState(
      T element, int receivingLayerId, Series<T, ?> series) {
    // Without a model, every element reads as NONE_SELECTED.
    if (selectionModel == null) {
      return SelectionModel.SelectedState.NONE_SELECTED;
    }

    // Assumes the series carries domain values of type D, matching the domain accessor.
    @SuppressWarnings("unchecked")
    Series<T, D> typedSeries = (Series<T, D>) series;
    // A null element is not passed to the domain accessor; a null domain is queried instead.
    D domain = element == null ? null : domainAccessor.get(element, receivingLayerId, typedSeries);
    return selectionModel.getSelectedState(typedSeries, domain);
  }
}
