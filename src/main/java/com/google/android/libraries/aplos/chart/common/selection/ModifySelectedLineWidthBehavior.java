package com.google.android.libraries.aplos.chart.common.selection;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.MutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.BaseDrawListener;
import com.google.android.libraries.aplos.chart.common.ChartBehavior;
import com.google.android.libraries.aplos.chart.common.DrawListener;
import com.google.android.libraries.aplos.chart.line.LineRendererLayer;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.Series;

import java.util.List;
import java.util.Map;

/**
 * A chart behavior that changes the line width when selected. This only affects line charts.
 *
 * <p>The line width for selected and unselected elements is specified in the constructor.
 *
 * @param <T> the datum type.
 * @param <D> the domain value type.
 */
public class ModifySelectedLineWidthBehavior<T, D> implements ChartBehavior<T, D> {
  /** The width for selected lines. */
  int selectedLineWidth;

  /** The width for unselected lines. */
  int unselectedLineWidth;

  /**
   * Created once so that detachFrom removes the same listener instance that attachTo added.
   */
  private final DrawListener<T, D> drawListener = createDrawListener();

  /**
   * Creates a {@link ModifySelectedLineWidthBehavior} with user specified line widths.
   *
   * @param selectedLineWidth The width for selected lines.
   * @param unselectedLineWidth The width for unselected lines.
   */
  public ModifySelectedLineWidthBehavior(int selectedLineWidth, int unselectedLineWidth) {
    this.selectedLineWidth = selectedLineWidth;
    this.unselectedLineWidth = unselectedLineWidth;
  }

  @Override
  public void attachTo(BaseChart<T, D> chart) {
    chart.addDrawListener(drawListener);
  }

  @Override
  public void detachFrom(BaseChart<T, D> chart) {
    chart.removeDrawListener(drawListener);
  }

  /**
   * Setup the line width accessors so that they return the appropriate width based on the
   * selection state.
   */
  private void setupLineWidthAccessors(
      Map<String, List<MutableSeriesHolder<T, D>>> layerIdToStoredValues,
      SelectionModel<T, D> selectionModel) {
    for (List<MutableSeriesHolder<T, D>> storedValuesList : layerIdToStoredValues.values()) {
      for (MutableSeriesHolder<T, D> storedValues : storedValuesList) {

        Series<T, D> series = storedValues.getSeries();
        Accessor<T, Integer> originalLineWidthAccessor =
            series.getAccessor(LineRendererLayer.LINE_WIDTH);

        SelectionAwareLineWidthAccessor<T, D> selectionAwareLineWidthAccessor;
        // A series already wrapped on an earlier draw keeps its accessor, so it is not wrapped
        // again on every pass. Its widths stay the ones set when it was first wrapped; only the
        // selection model is refreshed.
        if (originalLineWidthAccessor instanceof SelectionAwareLineWidthAccessor) {
          selectionAwareLineWidthAccessor =
              (SelectionAwareLineWidthAccessor<T, D>) originalLineWidthAccessor;
        } else {
          selectionAwareLineWidthAccessor = new SelectionAwareLineWidthAccessor<>(
              storedValues.getDomainAccessor(), selectedLineWidth, unselectedLineWidth);
          // The replacement reads the domain through the holder's domain accessor, so selection is
          // decided per datum.
          series.setAccessor(LineRendererLayer.LINE_WIDTH, selectionAwareLineWidthAccessor);
        }

        // Set on every preprocess pass so the accessor always consults the model of the current
        // draw.
        selectionAwareLineWidthAccessor.setSelectionModel(selectionModel);
      }
    }
  }

  private DrawListener<T, D> createDrawListener() {
    return new BaseDrawListener<T, D>() {
      @Override
      public void preprocessSeries(
          Map<String, List<MutableSeriesHolder<T, D>>> layerIdToStoredValues,
          SelectionModel<T, D> selectionModel) {
        // Runs before rendering so the line layer reads the selection-aware widths during this
        // draw.
        setupLineWidthAccessors(layerIdToStoredValues, selectionModel);
      }
    };
  }

  /**
   * An accessor that changes the line width based on the selection state.
   *
   * @param <T> the datum type.
   * @param <D> the domain value type.
   */
  private static class SelectionAwareLineWidthAccessor<T, D>
      extends SelectionAwareAccessor<T, D, Integer> {

    private final int selectedWidth;
    private final int unselectedWidth;

    private SelectionAwareLineWidthAccessor(
        Accessor<T, D> domainAccessor, int selectedWidth, int unselectedWidth) {
      super(domainAccessor);

      this.selectedWidth = selectedWidth;
      this.unselectedWidth = unselectedWidth;
    }

    @Override
    public Integer get(T item, int receivingLayerId, Series<T, ?> series) {
      // NONE_SELECTED and OTHER_SELECTED both draw at the unselected width.
      switch (getSelectedState(item, receivingLayerId, series)) {
        case NONE_SELECTED:
        case OTHER_SELECTED:
          return unselectedWidth;
        case SELECTED:
          return selectedWidth;
      }

      // Every SelectedState value returns above; Java still requires a statement after the switch.
      throw new AssertionError();  // Won't happen.
    }
  }
}
