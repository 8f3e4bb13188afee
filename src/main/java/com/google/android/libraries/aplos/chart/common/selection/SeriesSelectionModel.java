package com.google.android.libraries.aplos.chart.common.selection;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.data.DatumDetails;
import com.google.android.libraries.aplos.data.Series;

import java.util.List;

/**
 * {@link SelectionModel} implementation that allows selecting an entire series.  Will always select
 * the series that is closest to the touch info in the
 * {@link #updateSelections(BaseChart, List)} call.
 */
public class SeriesSelectionModel<T, D> extends BaseSelectionModel<T, D> {

  /** When true, there is always a series selected. */
  private boolean selectionRequired = false;

  /** Currently selected series, or null if nothing is selected. **/
  private String selectedSeries = null;

  /**
   * Default constructor that will create a default instance with selectionRequired set to false.
   */
  public SeriesSelectionModel() {}

  /**
   * @param selectionRequired true if a selection is mandatory (and one should be auto-selected).
   */
  public SeriesSelectionModel(boolean selectionRequired) {
    this.selectionRequired = selectionRequired;
  }

  @Override
  public SelectionModel<T, D> copyTo(SelectionModel<T, D> destination) {
    // Create the right object if necessary.
    SeriesSelectionModel<T, D> result;
    // Only selectionRequired and selectedSeries are copied; a destination of any other type is
    // discarded and a new model is returned.
    if (destination instanceof SeriesSelectionModel<?, ?>) {
      result = (SeriesSelectionModel<T, D>) destination;
    } else {
      result = new SeriesSelectionModel<T, D>();
    }

    result.selectionRequired = this.selectionRequired;
    result.selectedSeries = this.selectedSeries;

    return result;
  }

  public boolean isSelectionRequired() {
    return selectionRequired;
  }

  @Override
  public boolean isSomethingSelected() {
    // With selectionRequired, this reports true even while selectedSeries is still null, before
    // getSelectedState auto-selects a series.
    return selectionRequired || (selectedSeries != null);
  }

  @Override
  public SelectedState getSelectedState(Series<T, D> series, D domainValue) {
    // if the selection is required and nothing is currently selected, then we should
    // auto-select the current series.  This will also auto-select the case where the
    // selection has been cleared, but the renderers haven't been redrawn.
    if (selectionRequired && (selectedSeries == null)) {
      // Asking for a state has a side effect here: whichever series is queried first becomes the
      // selection, and no selection listeners fire for it.
      selectedSeries = series.getName();
    }

    if (selectedSeries == null) {
      return SelectedState.NONE_SELECTED;
    } else {
      return selectedSeries.equals(series.getName()) ? SelectedState.SELECTED :
          SelectedState.OTHER_SELECTED;
    }
  }

  @Override
  public boolean updateSelections(BaseChart<T, D> chart,
      List<DatumDetails<T, D>> potentiallyTouchedPoints) {
    // A null or empty list clears the selection; with selectionRequired, the next getSelectedState
    // call picks a series again.
    String newSelectedSeries = null;

    // If something is close to the touch event, then set that to the currently selected series,
    // otherwise clear our selection.
    if (potentiallyTouchedPoints != null && !potentiallyTouchedPoints.isEmpty()) {
      float minSqDistance = Float.MAX_VALUE;
      for (DatumDetails<T, D> datumDetails : potentiallyTouchedPoints) {
        // Squared distance ranks points the same as true distance without a square root. For
        // example, a domain distance of 3 and a measure distance of 4 give 25.
        float sqDistance = (float) (Math.pow(datumDetails.domainDistance, 2)
              + Math.pow(datumDetails.measureDistance, 2));
        // Strict less-than means that on a tie the earlier point in the list wins.
        if (sqDistance < minSqDistance) {
          newSelectedSeries = datumDetails.series.getName();
          minSqDistance = sqDistance;
        }
      }
    }

    return setSelectedSeries(newSelectedSeries);
  }

  /**
   * Sets the selected series.
   *
   * <p>Call this method when a selection other than from a touch event needs to occur.
   *
   * @param newSelectedSeries the name of the series to select, or null to clear the selection
   * @return true if the selection changed
   */
  public boolean setSelectedSeries(String newSelectedSeries) {
    String prevSelectedSeries = selectedSeries;
    this.selectedSeries = newSelectedSeries;

    // always trigger the selection event.  This will cause the new chart rendering to occur.
    triggerSelection();

    // but only trigger the selection change event if the selection actually changes.
    boolean selectionChanged =
        !(prevSelectedSeries == null ? selectedSeries == null :
          prevSelectedSeries.equals(selectedSeries));
    // Comparison is null-safe: null to null, or "a" to "a", counts as no change, yet
    // triggerSelection above has still fired.
    if (selectionChanged) {
      triggerSelectionChanged();
    }
    return selectionChanged;
  }
}
