package com.google.android.libraries.aplos.chart.common.selection;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.DatumDetails;
import com.google.android.libraries.aplos.data.Series;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import java.util.Iterator;
import java.util.List;

/**
 * Allows for selecting the independent value of the renderable(s). So if your
 * line chart series(es) are all numerically income over time, selecting a peak
 * for any one of them makes that entire time step selected.
 * 
 * <p>This <i>requires</i> that all renderables in a selectable chart with the
 * same domain type share a comparable domain range, and it will <b>NOT WORK</b>
 * if they don't.
 */
public class DomainSelectionModel<T, D> extends BaseSelectionModel<T, D> {

  /** Currently selected domain value. Null if none is selected. */
  private D selectedDomain = null;
  
  /**
   * What happens when nothing is selected?
   * 
   * <p>if true, then the model will pick the domain of the first datum
   * available from the series. 
   * 
   * <p>if false, then it will pick null.
   * 
   * <p>Defaults to false.
   */
  private boolean selectionRequired = false;
  
  /**
   * Default constructor.
   */
  public DomainSelectionModel() {
  }

  /**
   * Constructor that allows requiring a selection.
   *
   * @param selectionRequired See {@link #selectionRequired}
   */
  public DomainSelectionModel(boolean selectionRequired) {
    this();
    this.selectionRequired = selectionRequired;
  }

  /** Copies the selection state into {@code other}, or into a new model if it is of another type. */
  @Override
  public SelectionModel<T, D> copyTo(SelectionModel<T, D> other) {
    DomainSelectionModel<T, D> dest;
    // An existing DomainSelectionModel is reused in place; any other type of model is replaced by
    // a new one, so callers must use the returned model rather than assume other was filled in.
    if (other instanceof DomainSelectionModel) {
      dest = (DomainSelectionModel<T, D>) other;
    } else {
      dest = new DomainSelectionModel<T, D>();
    }
    dest.selectionRequired = this.selectionRequired;
    dest.selectedDomain = selectedDomain;
    return dest;
  }
  
  /**
   * Getter for {@link #selectionRequired}.
   */
  public boolean isSelectionRequired() {
    return selectionRequired;
  }
  
  @Override
  public boolean isSomethingSelected() {
    // True whenever selection is required, even before a domain is chosen, because
    // getSelectedState picks one lazily on first use.
    return (selectionRequired || selectedDomain != null);
  }

  @Override
  public SelectedState getSelectedState(Series<T, D> renderable, D domain) {
    // Lazily fills in a required selection from the first datum of the series queried. The numeric
    // domain accessor is preferred, then the ordinal one. If the series has no data, the selection
    // stays null and NONE_SELECTED is returned. Once set, this value is kept until
    // setSelectedDomain replaces it.
    if (selectionRequired && selectedDomain == null) {
      // Set the domain to that of the first datum available.
      Iterator<T> iter = renderable.getData().iterator();
      if (iter.hasNext()) {
        T typ = iter.next();
        Accessor<T, D> acc =
            renderable.getAccessor((AccessorRole<D>) (AccessorRole<?>) AccessorRole.NUMERIC_DOMAIN);
        if (acc == null) {
          acc = renderable.getAccessor(
              (AccessorRole<D>) (AccessorRole<?>) AccessorRole.ORDINAL_DOMAIN);
        }
        selectedDomain = acc.get(typ, 0, renderable);
      }
    }
    if (selectedDomain == null) {
      return SelectedState.NONE_SELECTED;
    }
    return selectedDomain.equals(domain) ? SelectedState.SELECTED : SelectedState.OTHER_SELECTED;
  }
  
  @Override
  @ResultIgnorabilityUnspecified
  public boolean updateSelections(BaseChart<T, D> chart, List<DatumDetails<T, D>> touchedDetails) {
    D domainToSelect = null;
    // A null or empty list, or one holding only overlay series, leaves domainToSelect null, which
    // clears the selection.
    if (touchedDetails != null && !touchedDetails.isEmpty()) {
      float curDomainDist = Float.MAX_VALUE;
      for (DatumDetails<T, D> td : touchedDetails) {
        // If not normal (overlay, or whatever), this does not qualify as a
        // touchable. Don't bother.
        if (td.series.isOverlay()) {
          continue;
        }
        // Strict less-than keeps the first datum among equal distances.
        if (td.domainDistance < curDomainDist) {
          curDomainDist = td.domainDistance; 
          domainToSelect = td.domain;
        }
      }
    }
    return setSelectedDomain(domainToSelect);
  }
  
  /**
   * Sets the selected domain value.
   * 
   * @return true if values have changed.
   */
  @ResultIgnorabilityUnspecified
  public boolean setSelectedDomain(D toSelectId) {
    D lastValue = selectedDomain;
    selectedDomain = toSelectId;
    // triggerSelection runs on every call, even when the value is unchanged.
    triggerSelection();
    // Old and new values are compared with null equal to null. triggerSelectionChanged fires, and
    // true is returned, only when they differ.
    boolean selChanged = (lastValue == null)
        ? selectedDomain == null
        : lastValue.equals(selectedDomain);
    if (!selChanged) {
      triggerSelectionChanged();
    }
    return !selChanged;
  }

  public D getSelectedDomain() {
    return selectedDomain;
  }
}
