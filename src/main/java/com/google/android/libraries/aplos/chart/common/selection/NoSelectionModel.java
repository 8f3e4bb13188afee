/*
 * Implements SelectionModel so that nothing is ever selected: every query reports no selection,
 * touches never change it, and listener calls are ignored, so callers keep the same selection
 * calls without tracking state.
 */
package com.google.android.libraries.aplos.chart.common.selection;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.data.DatumDetails;
import com.google.android.libraries.aplos.data.Series;

import java.util.List;

/**
 * Doesn't actually do anything. Used as a way to turn off a manager's selection
 * usage.
 */
public class NoSelectionModel<T, D> implements SelectionModel<T, D> {

  @Override
  public boolean isSomethingSelected() {
    return false;
  }

  @Override
  public SelectedState getSelectedState(Series<T, D> series, D domain) {
    return SelectedState.NONE_SELECTED;
  }

  @Override
  public boolean updateSelections(
      BaseChart<T, D> chart, List<DatumDetails<T, D>> touchedDatums) {
    return false;
  }

  @Override
  public SelectionModel<T, D> copyTo(SelectionModel<T, D> other) {
    // Since there is no state to copy, a null or non-NoSelectionModel target gets this instance
    // back rather than being filled in, and an existing NoSelectionModel is returned as is.
    if (other == null || !(other instanceof NoSelectionModel)) {
      return this;
    }
    return other;
  }

  @Override
  public void registerSelectionChangeListener(SelectionChangeListener<T, D> listener) {
    // Do nothing.
  }

  @Override
  public void removeSelectionChangeListener(SelectionChangeListener<T, D> listener) {
    // Do nothing.
  }
}
