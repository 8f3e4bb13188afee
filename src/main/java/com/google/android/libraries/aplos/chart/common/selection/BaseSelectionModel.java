package com.google.android.libraries.aplos.chart.common.selection;

import com.google.android.libraries.aplos.guavalite.Lists;

import java.util.List;

/**
 * Keeps the listeners of a selection model and tells them about selection events.
 */
public abstract class BaseSelectionModel<T, D> implements SelectionModel<T, D> {
  private final List<SelectionChangeListener<T, D>> listeners = Lists.newArrayList();

  @Override
  public void registerSelectionChangeListener(
      SelectionChangeListener<T, D> selectionChangeListener) {
    if (!listeners.contains(selectionChangeListener)) {
      listeners.add(selectionChangeListener);
    }
  }

  @Override
  public void removeSelectionChangeListener(SelectionChangeListener<T, D> selectionChangeListener) {
    listeners.remove(selectionChangeListener);
  }

  /** Tells the listeners that a selection event happened, changed or not. */
  protected void triggerSelection() {
    for (SelectionChangeListener<T, D> listener : Lists.newArrayList(listeners)) {
      listener.onSelection(this);
    }
  }

  /** Tells the listeners that the selection changed. */
  protected void triggerSelectionChanged() {
    for (SelectionChangeListener<T, D> listener : Lists.newArrayList(listeners)) {
      listener.onSelectionChange(this);
    }
  }
}
