package com.google.android.libraries.aplos.chart.common.selection;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.data.DatumDetails;
import com.google.android.libraries.aplos.data.Series;

import java.util.List;

/**
 * Model to keep track of the currently selected information.
 */
public interface SelectionModel<T, D> {

  /**
   * Used to determine how a datum is selected.
   */
  enum SelectedState {
    /** datum is selected **/
    SELECTED,

    /** nothing is currently selected **/
    NONE_SELECTED,

    /** a datum is selected, but this is not it **/
    OTHER_SELECTED
  }

  /** @return {@code true} if an element is currently selected. **/
  boolean isSomethingSelected();

  /**
   * Returns the {@link SelectedState} for a datum point.
   *
   * @param series the series to check selection against
   * @param domainValue
   */
  SelectedState getSelectedState(Series<T, D> series, D domainValue);

  /**
   * Updates the current selection and triggers a selection update if necessary.
   *
   * @param potentiallyTouchedPoints the points on the chart that might have been selected
   * @return true if the selection changed
   */
  boolean updateSelections(BaseChart<T, D> chart, List<DatumDetails<T, D>> potentiallyTouchedPoints);

  /**
   * @return {@link SelectionModel} that has the same state as the current object.
   *
   * @param destination Optional object for the result to be copied to if possible.  Null will
   *        create a new object.
   */
  SelectionModel<T, D> copyTo(SelectionModel<T, D> destination);

  /**
   * Adds a SelectionChangeListener.
   */
  void registerSelectionChangeListener(SelectionChangeListener<T, D> selectionChangeListener);

  /**
   * Removes a registered SelectionChangeListener.
   */
  void removeSelectionChangeListener(SelectionChangeListener<T, D> selectionChangeListener);

  /**
   * Listener that an object can implement to be alerted when selection events occur.
   */
  interface SelectionChangeListener<T, D> {
    /** Invoked when the selected item changes */
    void onSelectionChange(SelectionModel<T, D> model);

    /** Invoked when the selection event occurs */
    void onSelection(SelectionModel<T, D> model);
  }
}
