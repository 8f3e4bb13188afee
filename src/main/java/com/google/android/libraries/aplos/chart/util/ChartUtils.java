package com.google.android.libraries.aplos.chart.util;

import android.view.View;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.common.Renderer;
import com.google.android.libraries.aplos.data.DatumDetails;
import com.google.android.libraries.aplos.guavalite.Lists;

import java.util.List;

/**
 * Utilities for charts
 */
public class ChartUtils {


  /**
   * The results of a call to
   * {@link #updateSelection(BaseChart, int, int, boolean, UpdateSelectionResults)}
   */
  public static final class UpdateSelectionResults {
    /**
     * Written only by updateSelection. A single instance can be passed in again, and each call
     * overwrites both fields.
     */
    boolean foundDatums = false;
    boolean selectionChanged = false;

    public boolean getFoundDatum() {
      return foundDatums;
    }

    public boolean getSelectionChanged() {
      return selectionChanged;
    }
  }

  /**
   * Updates the selection in the chart's selection model based on the x and y location of a touch
   * event.
   *
   * @param <T> The model type
   * @param <D> The domain type
   * @param chart The chart for which we wish to update the selection status
   * @param x event x
   * @param y event y
   * @param nearest whether we should be looking for the nearest datum (or any datum)
   * @param results the result of the selection update
   */
  public static <T,D> void updateSelection(
      BaseChart<T,D> chart, int x, int y, boolean nearest, UpdateSelectionResults results) {
    int paddingLeft = chart.getPaddingLeft();
    int paddingTop = chart.getPaddingTop();
    // Renderers receive coordinates with padding removed. Example: x 50 with paddingLeft 16 is
    // passed as 34.
    x = x - paddingLeft;
    y = y - paddingTop;

    List<DatumDetails<T,D>> selectableDatums = Lists.newArrayList();

    // Iterate through children in reverse order, so the topmost renderers come first.
    for (int i = chart.getChildCount() - 1; i >= 0; i--) {
      View child = chart.getChildAt(i);
      if (child instanceof Renderer) {
        // Results from every renderer accumulate, topmost first. A null result is skipped.
        List<DatumDetails<T,D>> datums = ((Renderer<T,D>) child).getDatumDetails(x, y, nearest);
        if (datums != null) {
          selectableDatums.addAll(datums);
        }
      }
    }
    // Reports whether anything was hit, independent of whether the selection changed.
    results.foundDatums = !selectableDatums.isEmpty();
    // updateSelections is called even when no datums were found.
    results.selectionChanged = chart.getSelectionModel().updateSelections(chart, selectableDatums);
  }
}
