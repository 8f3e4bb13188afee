package com.google.android.libraries.aplos.chart.common.touchcards;

import android.content.Context;
import android.view.View;

import com.google.android.libraries.aplos.chart.BaseCartesianChart;
import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.ImmutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.BaseDrawListener;
import com.google.android.libraries.aplos.chart.common.ChartBehavior;
import com.google.android.libraries.aplos.chart.common.ChartLayoutParams;
import com.google.android.libraries.aplos.chart.common.DrawListener;
import com.google.android.libraries.aplos.chart.common.scale.RangeBandScaleOffset;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.chart.common.selection.SelectionListener;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.data.Accessor;
import com.google.android.libraries.aplos.data.AccessorRole;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.guavalite.Lists;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base implementation for a touch card behavior that has an unspecified internal view structure for
 * rendering the touch card. Touch cards are used to present data from several series near a user
 * touch interaction (e.g the closest value across stacked series).
 */
abstract class BaseTouchCardBehavior<T, D, TC extends BaseTouchCardBehavior<T, D, TC>>
    extends View implements ChartBehavior<T, D>, SelectionListener<T, D> {
  /** The chart we are attached to. */
  private BaseCartesianChart<T, D, ?> chart;

  /** The drawing listener that does all of the action. */
  private DrawListener<T, D> drawListener;

  /** The rendering behavior of the touch card. */
  private TouchCardConfig config;

  /** Renders the content of the touch card. */
  private ContentRenderer<T, D> contentRenderer;

  /** Positions the popup once a selection has been made. */
  private  PopupPositioner popupPositioner;

  /**
   * Where along the range band we present the card.
   */
  private RangeBandScaleOffset rangeBandScaleOffset = RangeBandScaleOffset.centerOfRangeBand;

  /**
   * Whether card selections should be processed. Disabled on draw and re-enabled after the chart
   * has been laid out.
   */
  private boolean handleSelections = false;

  protected BaseTouchCardBehavior(Context context) {
    super(context);
    init(context);
  }

  /**
   * Does initialization common to the different constructors.
   */
  private void init(Context context) {
    drawListener = createDrawListener();
    // Fill the whole chart area (width and height -1), on layer 2.
    setLayoutParams(new ChartLayoutParams(-1, -1, (byte) 2).setFillChartWithPadding(true));

    config = new TouchCardConfig(context);
    contentRenderer = new SimpleContentRenderer<T, D>(context);
    popupPositioner = new SimplePopupPositioner();
  }

  /**
   * Gets the {@link TouchCardConfig} object which defines how and when the touch card will render
   * itself. This should be configured prior to adding the behavior to the chart.
   */
  public TouchCardConfig getConfig() {
    return config;
  }

  /**
   * Sets the {@link ContentRenderer} for this behavior, which controls how the content of the
   * touch card will be rendered.
   */
  public TC setContentRenderer(ContentRenderer<T, D> contentRenderer) {
    this.contentRenderer = contentRenderer;
    return returnSelf();
  }

  /**
   * Sets the {@link PopupPositioner} for this behavior, which controls how the touch card will be
   * positioned and sized.
   */
  public TC setPopupPositioner(PopupPositioner popupPositioner) {
    this.popupPositioner = popupPositioner;
    return returnSelf();
  }

  /**
   * Sets the method used to position the touch card along the range band. By default we position
   * the card along the center of the band.
   *
   * @see RangeBandScaleOffset
   */
  public TC setRangeBandScaleOffset(RangeBandScaleOffset rangeBandScaleOffset) {
    // This only affects the domain-axis position of the card, which is computed before any axis
    // swap.
    this.rangeBandScaleOffset = rangeBandScaleOffset;
    return returnSelf();
  }

  /**
   * Gets the chart this behavior is attached to.
   */
  protected final BaseCartesianChart<T, D, ?> getChart() {
    return chart;
  }

  @Override
  public void attachTo(BaseChart<T, D> chart) {
    Preconditions.checkArgument(
        chart instanceof BaseCartesianChart,
        "Touch Card behavior can only be used on cartesian charts");

    // Attaching to the same chart again is a no-op, so the view and listeners are never registered
    // twice.
    if (this.chart == chart) {
      return;
    }

    // The checkArgument above guarantees this cast holds.
    this.chart = (BaseCartesianChart<T, D, ?>) chart;
    chart.addViewPlain(this);
    chart.addDrawListener(drawListener);
    chart.addSelectionListener(this);

    onAttach(this.chart);
  }

  /**
   * Subclass extension point invoked on attach.
   */
  protected void onAttach(BaseCartesianChart<T, D, ?> chart) {
    // No-op.
  }

  @Override
  public void detachFrom(BaseChart<T, D> chart) {
    // Detaching from a chart other than the attached one does nothing.
    if (this.chart != chart) {
      return;
    }

    chart.removeView(this);
    chart.removeDrawListener(drawListener);
    chart.removeSelectionListener(this);
    // The card is dismissed before onDetach, while the chart is still referenced.
    getTouchCard().dismissTouchCard();

    onDetach(this.chart);

    // Cleared last, so getChart() is still non-null inside onDetach.
    this.chart = null;
  }

  /**
   * Subclasses extension point invoked on detach.
   */
  protected void onDetach(BaseCartesianChart<T, D, ?> chart) {
    // No-op.
  }

  @Override
  public void onSelectionChanged(BaseChart<T, D> chart) {
    // No-op
  }

  @Override
  public void onSelection(BaseChart<T, D> chart) {
    // No-op
  }

  /**
   * Handles a chart selection event, to update the card contents.
   */
  protected final void handleSelection(BaseChart<T, D> chart) {
    // Ignored between a draw and the next post-layout, since the last drawn series may not match
    // what is on screen.
    if (!handleSelections) {
      return;
    }

    processSeries(chart.getLastDrawnSeriesList(), chart.getSelectionModel());
  }

  /**
   * Updates the content of the card with the information for the given selected series and
   * also positions the card.
   */
  private void processSeries(List<ImmutableSeriesHolder<T, D>> seriesHolders,
      SelectionModel<T, D> selectionModel) {
    // An empty selection or no drawn series hides any card left from an earlier selection.
    if (!selectionModel.isSomethingSelected() || seriesHolders.isEmpty()) {
      getTouchCard().dismissTouchCard();
      return;
    }

    List<CardEntry<T, D>> selectedList = Lists.newArrayList();

    float xPixelLoc = 0;
    float yPixelLoc = 0;
    // Uses -Double.MAX_VALUE rather than Double.MIN_VALUE, which is positive, so the first
    // selected entry always wins, even with a negative stacked total.
    double maxMeasureValueWithOffset = -Double.MAX_VALUE;

    // Figure out which series in the rendered point belong to the selected domain point and build
    // card entries for them.  Also record the x/y pixel location of the topmost pixel of the
    // topsmost value.  (Pick the pixel info for the most topmost series if this is a series
    // that has an offset).
    for (ImmutableSeriesHolder<T, D> seriesHolder : seriesHolders) {
      Series<T, D> series = seriesHolder.getSeries();

      // If this is an overlay series (e.g. a threshold line), don't process this series for the
      // card.
      if (series.isOverlay()) {
        continue;
      }

      Scale<D> domainScale = seriesHolder.getDomainScale();
      Scale<Double> measureScale = seriesHolder.getMeasureScale();
      Accessor<T, Double> measureAccessor = series.getAccessor(AccessorRole.MEASURE);
      Accessor<T, Double> measureOffsetAccessor = series.getAccessor(
          AccessorRole.MEASURE_OFFSET, 0.0d);
      Accessor<T, D> domainAccessor = seriesHolder.getDomainAccessor();

      int index = -1;
      for (T item : series.getData()) {
        index++;
        D domain = domainAccessor.get(item, index, series);

        Double measureValue = measureAccessor.get(item, index, series);
        Double measureOffsetValue = measureOffsetAccessor.get(item, index, series);
        // A missing offset counts as 0, so unstacked series compare on the measure alone.
        double measureOffsetDoubleValue = (measureOffsetValue == null) ? 0d : measureOffsetValue;

        // Null or NaN measures get no entry and do not affect the card position.
        if (measureValue == null || Double.isNaN(measureValue)) {
          continue;
        }

        // Entries are aggregated by exact domain matches.
        if (selectionModel.getSelectedState(series, domain)
            != SelectionModel.SelectedState.SELECTED) {
          continue;
        }

        Accessor<T, Integer> colorAccessor = series.getAccessor(AccessorRole.COLOR);
        int color = colorAccessor.get(item, index, series);
        // The x position is overwritten for every selected item, so the last match across all
        // series decides it.
        selectedList.add(
            new CardEntry<T, D>(
            series.getName(), series, item, index, domain, measureValue, color));

        // Set the pixel position info for the card positioner if this is the topmost value.
        // For domain, we set it in the loop here.  For measure we keep a running max and
        // set the measure location info directly.
        xPixelLoc = rangeBandScaleOffset.getOffsetPosition(domainScale, domain);

        // Compares measure plus offset so the top of a stack wins. For example, measure 3 on
        // offset 5 (total 8) beats measure 6 on offset 0. The strict comparison keeps the first
        // entry on ties.
        if (maxMeasureValueWithOffset < (measureValue + measureOffsetDoubleValue)) {
          maxMeasureValueWithOffset = measureValue + measureOffsetDoubleValue;
          yPixelLoc = measureScale.apply(measureValue, measureOffsetDoubleValue);
        }
      }
    }

    // The selection may match no non-overlay item, for example when only overlay series hold the
    // selected domain.
    if (selectedList.isEmpty()) {
      getTouchCard().dismissTouchCard();
      return;
    }

    // Swap the axis pixel positioning if needed.
    if (!chart.getRendersMeasuresVertically()) {
      // Measures run horizontally here, so the domain position belongs on y and the measure
      // position on x.
      float tempLoc = xPixelLoc;
      xPixelLoc = yPixelLoc;
      yPixelLoc = tempLoc;
    }

    View contentView = contentRenderer.getContent(selectedList);
    // A renderer returns null to suppress the card for this selection.
    if (contentView == null) {
      getTouchCard().dismissTouchCard();
      return;
    }

    getTouchCard().setContent(contentView);
    contentView.requestLayout();

    final float finalXLoc = xPixelLoc;
    final float finalYLoc = yPixelLoc;
    position(finalXLoc, finalYLoc);
  }

  /**
   * Positions the touch card on screen with the configured popup positioner.
   */
  private void position(final float xPixelPosition, final float yPixelPosition) {
    // Positioning is posted rather than run inline, so it happens on a later turn of the message
    // queue, after the new content's requested layout.
    post(new Runnable() {
      @Override
      public void run() {
        popupPositioner.position(getTouchCard(), xPixelPosition, yPixelPosition);
      }});
  }

  /**
   * Constructs a new draw listener which only observes draw events without blocking or interfering
   * with them.
   */
  private DrawListener<T, D> createDrawListener() {
    return new BaseDrawListener<T, D>() {
      @Override
      public void onDraw(List<Series<T, D>> data) {
        // Disable any selection processing, will be re-enabled in onChartPostLayout.
        handleSelections = false;

        // Dismiss any previous touch card.
        getTouchCard().dismissTouchCard();

        // Configure the card as needed.
        getTouchCard().configure(config);
      }

      @Override
      public void onChartPostLayout(Map<String, List<ImmutableSeriesHolder<T, D>>> seriesHolders,
          SelectionModel<T, D> selectionModel) {
        // Series from every renderer are merged into one list, in the map's iteration order.
        List<ImmutableSeriesHolder<T, D>> rendererSeriesHolders = new ArrayList<>();
        for (List<ImmutableSeriesHolder<T, D>> listPerRenderer : seriesHolders.values()) {
          rendererSeriesHolders.addAll(listPerRenderer);
        }
        processSeries(rendererSeriesHolders, selectionModel);
        // Selections are processed only after layout has produced fresh series holders. Between
        // onDraw and this point they are ignored.
        handleSelections = true;
      }

      @Override
      public void onChartDetached() {
        getTouchCard().dismissTouchCard();
      }};
  }

  /**
   * Returns the touch card containment view, which will wrap the configured touch card content.
   */
  protected abstract TouchCard getTouchCard();

  /**
   * Returns this for fluent methods.
   */
  protected abstract TC returnSelf();
}
