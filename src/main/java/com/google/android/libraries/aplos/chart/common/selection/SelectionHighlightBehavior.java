package com.google.android.libraries.aplos.chart.common.selection;

import android.graphics.Color;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.MutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.BaseDrawListener;
import com.google.android.libraries.aplos.chart.common.ChartBehavior;
import com.google.android.libraries.aplos.chart.common.DrawListener;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.guavalite.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Defines the color of the highlighted series depending of the selected element.
 */
public class SelectionHighlightBehavior<T, D> implements ChartBehavior<T, D> {
  private final ColorModifier selectedColorModifier;
  private final ColorModifier unselectedColorModifier;

  /**
   * Keeps track of the series that this behavior currently has modified.
   *
   * <p>Items are added in {@link #modifyColorAccessors} method and then removed in
   * {@link #resetOriginalAccessors}.  Should only contain items if we are in between
   * a preprocessSeries and onDraw call of the draw listener.
   */
  private final Set<Series<T, D>> modifiedSeries = Sets.newHashSet();
  private final DrawListener<T, D> drawListener;

  /**
   * Creates a highlighter that will not modify the color for the unselected series.
   *
   * @param selectedColorModifier the colorModifier to generated a modified color for the
   * selected series' color
   */
  public static <T, D> SelectionHighlightBehavior<T, D> createHighlighter(
      ColorModifier selectedColorModifier) {
    // The no-op modifier leaves unselected series at their own colors.
    return new SelectionHighlightBehavior<T, D>(selectedColorModifier, new NoopColorModifier());
  }

  /**
   * Creates a highlighter that will not modify the color for the unselected series.
   *
   * @param highlightColor the color for highlight any selected series
   */
  public static <T, D> SelectionHighlightBehavior<T, D> createHighlighter(int highlightColor) {
    return new SelectionHighlightBehavior<T, D>(
        new StaticColorModifier(highlightColor), new NoopColorModifier());
  }

  /**
   * Creates an anti-highlighter that does not change the color for the selected series and modifies
   * the unselected series with the colorModifier passed in.
   * @param unselectedColorModifier the ColorModifier for generating the non-selected version
   * of the color.
   */
  public static <T, D> SelectionHighlightBehavior<T, D> createAntiHighlighter(
      ColorModifier unselectedColorModifier) {
    return new SelectionHighlightBehavior<T, D>(new NoopColorModifier(),
        unselectedColorModifier);
  }

  /**
   * Creates an anti-highligher that does not change the color for the selected series and uses a
   * static color for the unselected series.
   * @param antiHighlightColor  the color for unselected series when another is selected
   */
  public static <T, D> SelectionHighlightBehavior<T, D> createAntiHighlighter(
      int antiHighlightColor) {
    return new SelectionHighlightBehavior<T, D>(new NoopColorModifier(),
        new StaticColorModifier(antiHighlightColor));
  }

  /**
   * @param selectedColorModifier the color to highlight the selected series with.
   * @param unselectedColorModifier the colorModifier for the non-selected version
   */
  public SelectionHighlightBehavior(ColorModifier selectedColorModifier,
      ColorModifier unselectedColorModifier) {
    // The listener reads the modifier fields only when its callbacks run, so creating it before
    // they are assigned is harmless.
    this.drawListener = createDrawListener();
    this.selectedColorModifier = selectedColorModifier;
    this.unselectedColorModifier = unselectedColorModifier;
  }

  @Override
  public void attachTo(BaseChart<T, D> chart) {
    // Attaching only registers the listener; no accessor is changed until the next
    // preprocessSeries.
    chart.addDrawListener(drawListener);
  }

  @Override
  public void detachFrom(BaseChart<T, D> chart) {
    chart.removeDrawListener(drawListener);
    // Detaching between preprocessSeries and onDraw would otherwise leave the wrapped accessors on
    // the series, because the removed listener's onDraw will no longer run to restore them.
    resetOriginalAccessors();
  }

  /**
   * Sets a {@link SelectionAwareAccessor} on the color accessor for all series to vary the color
   * based on selection state.
   */
  private void modifyColorAccessors(
      Map<String, List<MutableSeriesHolder<T, D>>> rendererToSeriesList,
      SelectionModel<T, D> selectionModel) {
    for (List<MutableSeriesHolder<T, D>> seriesHolders : rendererToSeriesList.values()) {
      for (MutableSeriesHolder<T, D> seriesHolder : seriesHolders) {
        Series<T, D> series = seriesHolder.getSeries();

        // If the accessor is already a SelectionAwareColorAccessor, then reuse the colors and just
        // set the selectionModel.  Otherwise, create a new SelectionAwareColorAccessor, set the
        // modified colors and selectionModel.
        Accessor<T, Integer> originalColorAccessor = series.getAccessor(AccessorRole.COLOR);
        SelectionAwareColorAccessor<T, D> selectionAwareColorAccessor;
        // Reusing an existing wrapper keeps wrappers from nesting when preprocessSeries runs twice
        // without an onDraw in between. Only the selection model is refreshed; the wrapper keeps
        // the modifiers it was built with.
        if (originalColorAccessor instanceof SelectionAwareColorAccessor<?, ?>) {
          selectionAwareColorAccessor =
              (SelectionAwareColorAccessor<T, D>) originalColorAccessor;
        } else {
          selectionAwareColorAccessor =
              new SelectionAwareColorAccessor<T, D>(originalColorAccessor,
                seriesHolder.getDomainAccessor(), selectedColorModifier, unselectedColorModifier);
          // The series holds the wrapper until resetOriginalAccessors puts the original back.
          series.setAccessor(AccessorRole.COLOR, selectionAwareColorAccessor);
        }

        // Always set the current modifiedSeries tracker to include this series to make sure that
        // we still clear the original accessors when we need to.
        modifiedSeries.add(series);

        // Always set selection model on the selection aware accessor to always keep it up to date.
        selectionAwareColorAccessor.setSelectionModel(selectionModel);
      }
    }
  }

  /**
   * Sets all of the color accessors to the original to remove the modifications from
   * {@link #modifyColorAccessors} method.  It is important to keep removing the modifications
   * because if we don't then each call to {@link #modifyColorAccessors} will create a new
   * {@link SelectionAwareColorAccessor} with a Accessor from the last
   * {@link SelectionAwareColorAccessor} as the base instead of the original one.  Essentially
   * every time we would be adding one more level of nested {@link SelectionAwareColorAccessor}.
   */
  private void resetOriginalAccessors() {
    for (Series<T, D> series : modifiedSeries) {
      Accessor<T, Integer> colorAccessor = series.getAccessor(AccessorRole.COLOR);
      // A series whose color accessor was replaced by something else since it was wrapped is left
      // as it is and is not restored.
      if (colorAccessor instanceof SelectionAwareColorAccessor<?, ?>) {
        // The colorAccessor is now a SelectionAwareColorAccessor, but is should be safe to cast
        // because we should only tracking the selectionAwareAccessor in the first place.
        Accessor<T, Integer> originalColorAccessor =
            ((SelectionAwareColorAccessor<T, D>) colorAccessor).originalColorAccessor;
        series.setAccessor(AccessorRole.COLOR, originalColorAccessor);
      }
    }
    // Clearing means a later reset, such as onDraw without a preceding preprocessSeries, does
    // nothing.
    modifiedSeries.clear();
  }

  /**
   * Creates a {@link DrawListener} which will modify and then reset the color accessors on the
   * series.
   */
  private DrawListener<T, D> createDrawListener() {
    return new BaseDrawListener<T, D>() {
      @Override
      public void onDraw(List<Series<T, D>> series) {
        // Remove the appropriate styling from the colors
        resetOriginalAccessors();
      }

      // Each frame must run preprocessSeries (wrap) before onDraw (restore); the set of modified
      // series is only non-empty between the two calls.
      @Override
      public void preprocessSeries(Map<String, List<MutableSeriesHolder<T, D>>> rendererToSeriesList,
          final SelectionModel<T, D> selectionModel) {
        // Apply the appropriate styling to the colors
        modifyColorAccessors(rendererToSeriesList, selectionModel);
      }
    };
  }

  /**
   * Accessor wrapping another Accessor that applies a {@link ColorModifier} to the original
   * {@link Accessor} color value based on the state from a {@link SelectionModel}.
   */
  private static class SelectionAwareColorAccessor<T, D>
      extends SelectionAwareAccessor<T, D, Integer> {
    /**
     * May be null. It is kept so resetOriginalAccessors can put it back on the series.
     */
    private final Accessor<T, Integer> originalColorAccessor;
    private final ColorModifier selectedColorModifier;
    private final ColorModifier unselectedColorModifier;

    public SelectionAwareColorAccessor(Accessor<T, Integer> originalColorAccessor,
        Accessor<T, D> domainAccessor, ColorModifier selectedColorModifier,
        ColorModifier unselectedColorModifier) {
      super(domainAccessor);
      this.originalColorAccessor = originalColorAccessor;
      this.selectedColorModifier = selectedColorModifier;
      this.unselectedColorModifier = unselectedColorModifier;
    }

    @Override
    public Integer get(T domain, int index, Series<T, ?> series) {
      // Get the selectedState of the current domain object.
      SelectionModel.SelectedState domainState = getSelectedState(domain, index, series);

      return getModifiedColor(getOriginalColor(domain, index, series), domainState);
    }

    /**
     * Returns the original color for this domain, series pair by using the
     * {@link #originalColorAccessor}.
     */
    private int getOriginalColor(T domain, int index, Series<T, ?> series) {
      // A series with no color accessor gets Color.BLUE as its base color, and the selection
      // modifiers are applied to that.
      if (originalColorAccessor == null) {
        return Color.BLUE;
      } else {
        return originalColorAccessor.get(domain, index, series);
      }
    }

    /**
     * Returns a color modified by the {@link ColorModifier} from {@link SelectionModel} using the
     * {@link SelectionModel.SelectedState} provided.
     */
    private int getModifiedColor(int originalColor, SelectionModel.SelectedState selectedState) {
      // The selected state must not be null, since a switch on a null enum throws
      // NullPointerException. NONE_SELECTED and any other state return the base color unchanged.
      switch (selectedState) {
        case SELECTED:
          return selectedColorModifier.apply(originalColor);
        case OTHER_SELECTED:
          return unselectedColorModifier.apply(originalColor);
        case NONE_SELECTED:
        default:
          return originalColor;
      }
    }
  }
}
