package com.google.android.libraries.aplos.chart.slope;

import android.content.Context;
import android.graphics.Paint;
import android.view.ViewGroup;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.ImmutableSeriesHolder;
import com.google.android.libraries.aplos.chart.MutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.BaseDrawListener;
import com.google.android.libraries.aplos.chart.common.ChartBehavior;
import com.google.android.libraries.aplos.chart.common.ChartLayoutParams;
import com.google.android.libraries.aplos.chart.common.DrawListener;
import com.google.android.libraries.aplos.chart.common.scale.Scale;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.chart.common.selection.SeriesSelectionModel;
import com.google.android.libraries.aplos.chart.slope.SlopeSeriesLabel.Label;
import com.google.android.libraries.aplos.data.Series;
import com.google.android.libraries.aplos.guavalite.Lists;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.List;
import java.util.Map;

/**
 * Chart behavior for rendering series labels on the left and right side of the chart,
 * and the first and last domain as titles.
 * @param <T> The series datum type.
 * @param <D> The domain type.
 */
public class SlopeChartBehavior<T, D> implements ChartBehavior<T, D> {

  // The config for this behavior. Contains state only.
  private SlopeBehaviorConfig<D> config;

  // Cached reference to the chart after attachment.
  private BaseChart<T, D> chart;

  // Label to add to the left of the chart.
  private SlopeSeriesLabel leftSide;

  // Label to add to the right of the chart.
  private SlopeSeriesLabel rightSide;

  // Slope title view for displaying the left and right domain titles.
  private SlopeTitle title;

  // The draw listener that we add to the charts to update the series labels.
  private final DrawListener<T, D> drawListener = createDrawListener();

  // Listener for clicks on each label.
  private SlopeSeriesLabel.LabelTouchListener labelTouchListener = createLabelTouchListener();

  public SlopeChartBehavior(Context context) {
    config = new SlopeBehaviorConfig<D>(context);
  }

  /** Returns the config. */
  public SlopeBehaviorConfig<D> getConfig() {
    return config;
  }

  /** Sets the config. */
  public void setConfig(SlopeBehaviorConfig<D> config) {
    this.config = config;
  }

  @Override public void attachTo(BaseChart<T, D> chart) {
    Preconditions.checkState(
        this.chart == null || this.chart == chart, "Can't attach to more than one chart");
    // Attaching again to the same chart does nothing, so its views and listener are not added
    // twice.
    if (this.chart == chart) {
      return;
    }

    // Add left labels to the chart.
    this.chart = chart;
    leftSide = new SlopeSeriesLabel(chart.getContext());
    ChartLayoutParams layoutParams = new ChartLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT,
        (byte) 1);
    layoutParams.setFillAdjacentWithPadding(true);
    leftSide.setLayoutParams(layoutParams);
    leftSide.setAlignment(Paint.Align.RIGHT);
    // The box drawer and padding are read only here. Changing them, or calling setConfig(), after
    // attachment does not reach these labels.
    leftSide.setBoxDrawer(config.getHoverBoxDrawer());
    leftSide.setBoxPadding(config.getHoverBoxPadding());
    leftSide.setLabelTouchListener(labelTouchListener);
    chart.addView(leftSide);

    // Add right labels to the chart.
    rightSide = new SlopeSeriesLabel(chart.getContext());
    layoutParams = new ChartLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT,
        (byte) 4);
    layoutParams.setFillAdjacentWithPadding(true);
    rightSide.setLayoutParams(layoutParams);
    rightSide.setAlignment(Paint.Align.LEFT);
    rightSide.setBoxDrawer(config.getHoverBoxDrawer());
    rightSide.setBoxPadding(config.getHoverBoxPadding());
    rightSide.setLabelTouchListener(labelTouchListener);
    chart.addView(rightSide);

    // Add title to the chart.
    title = new SlopeTitle(chart.getContext());
    chart.addView(title);

    // Add draw listener that updates the views.
    chart.addDrawListener(drawListener);
  }

  @Override public void detachFrom(BaseChart<T, D> chart) {
    // The views and listener are removed, but the label and title fields still hold them. A later
    // attachTo() builds new ones.
    Preconditions.checkState(this.chart != null && this.chart == chart, "Not attached to this chart");

    chart.removeView(leftSide);
    chart.removeView(rightSide);
    chart.removeView(title);
    chart.removeDrawListener(drawListener);
    this.chart = null;
  }

  // Updates the configuration of the views. Should be called on chart draw.
  private void setupViews() {
    leftSide.setPaint(config.getLabelPaint());
    // Hidden names get a zero gap, so the value is not pushed away from the plot by space reserved
    // for an empty name.
    if (config.getDisplayLeftLabels()) {
      leftSide.setNameValueGap(config.getNameValueGap());
    } else {
      leftSide.setNameValueGap(0);
    }

    rightSide.setPaint(config.getLabelPaint());
    if (config.getDisplayRightLabels()) {
      rightSide.setNameValueGap(config.getNameValueGap());
    } else {
      rightSide.setNameValueGap(0);
    }

    title.setPaint(config.getTitlePaint());
    title.setTitleBottomOffset(config.getTitleBottomOffset());
  }

  // Sets the domain titles from the first and last data points of the first series.
  private void setupDomainTitles(Map<String, List<MutableSeriesHolder<T, D>>> seriesMap) {
    D leftDomain, rightDomain;

    // With no series, both titles are cleared instead of keeping stale text.
    if (seriesMap.isEmpty()) {
      title.setLeftTitle("");
      title.setRightTitle("");
      return;
    }

    // The first list in the map's iteration order decides the titles. That list and its first
    // series need at least one entry and one datum, or the get calls throw.
    MutableSeriesHolder<T, D> firstSeries = seriesMap.values().iterator().next().get(0);

    // Get the first domain.
    leftDomain = firstSeries.getDomainAccessor().get(
        firstSeries.getSeries().getData().get(0), 0, firstSeries.getSeries());
    title.setLeftTitle(config.getDomainFormatter().formatValue(leftDomain));

    // Get the last domain.
    int size = firstSeries.getSeries().size() - 1;
    rightDomain = firstSeries.getDomainAccessor().get(
        firstSeries.getSeries().getData().get(size), size, firstSeries.getSeries());
    title.setRightTitle(config.getDomainFormatter().formatValue(rightDomain));
  }

  // Updates the left and right series labels.
  private void updateSeriesLabels(Map<String, List<ImmutableSeriesHolder<T, D>>> seriesMap,
      SelectionModel<T, D> selectionModel) {
    // This stays null when there are no series and is passed to update() as null.
    Scale<Double> scale = null;
    List<Label> leftLabels = Lists.newArrayList();
    List<Label> rightLabels = Lists.newArrayList();
    for (List<ImmutableSeriesHolder<T, D>> originalSeries : seriesMap.values()) {
      for (ImmutableSeriesHolder<T, D> series : originalSeries) {
        if (scale == null) {
          scale = series.getMeasureScale();
        } else {
          // This compares by reference, so every series must share the same Scale instance. Equal
          // but separate scales still throw.
          if (scale != series.getMeasureScale()) {
            throw new RuntimeException(
                "All series should use the same scale for slope charts");
          }
        }

        // Add both labels.
        leftLabels.add(createLabel(series, selectionModel, 0, config.getDisplayLeftLabels()));
        // Each series uses its own last datum, so series of different lengths end at different
        // indices.
        rightLabels.add(createLabel(series, selectionModel,
            series.getSeries().size() - 1, config.getDisplayRightLabels()));
      }
    }

    // Push the labels to be rendered.
    leftSide.update(leftLabels, scale);
    rightSide.update(rightLabels, scale);
  }

  // Creates the label for the datum at dataIndex, styled by its selection state.
  private Label createLabel(ImmutableSeriesHolder<T, D> seriesHolder,
      SelectionModel<T, D> selectionModel, int dataIndex, boolean showName) {
    Label label;
    Series<T, D> series = seriesHolder.getSeries();
    Double measure = seriesHolder.getMeasureAccessor().get(
        series.getData().get(dataIndex), dataIndex, series);
    String formattedMeasure = config.getMeasureFormatter().formatValue(measure);

    // The series name is passed twice. Only the second copy is blanked when names are hidden, so
    // the first argument always carries the name.
    if (showName) {
      label = new Label(series.getName(), series.getName(), measure, formattedMeasure);
    } else {
      label = new Label(series.getName(), "", measure, formattedMeasure);
    }

    D domain = seriesHolder.getDomainAccessor().get(series.getData().get(dataIndex), dataIndex, series);
    // Only SELECTED marks the label as selected. The other states change its style only.
    switch (selectionModel.getSelectedState(series, domain)) {
      case NONE_SELECTED:
        label.setStyle(config.getRegularStyle());
        break;
      case SELECTED:
        label.setStyle(config.getSelectedStyle());
        label.setSelected(true);
        break;
      case OTHER_SELECTED:
        label.setStyle(config.getUnselectedStyle());
        break;
    }
    return label;
  }

  /**
   * Creates a draw listener that renders series labels and title to the appropriate views.
   */
  public DrawListener<T, D> createDrawListener() {
    return new BaseDrawListener<T, D>() {
      @Override public void preprocessSeries(
          Map<String, List<MutableSeriesHolder<T, D>>> preprocessedSeries,
          SelectionModel<T, D> selectionModel) {
        setupViews();
        // Titles are set from the preprocessed series, before layout.
        setupDomainTitles(preprocessedSeries);
      }

      @Override public void onChartPostLayout(
          Map<String, List<ImmutableSeriesHolder<T, D>>> layoutSeries,
          SelectionModel<T, D> selectionModel) {
        // Labels are built after layout, when each series' measure scale is available to position
        // them.
        updateSeriesLabels(layoutSeries, selectionModel);
      }
    };
  }

  // An internal listener that updates the selection model when labels are clicked.
  private SlopeSeriesLabel.LabelTouchListener createLabelTouchListener() {
    return new SlopeSeriesLabel.LabelTouchListener() {
      @Override
      public void onLabelTouch(Label label) {

        // Touches are ignored unless the chart uses a SeriesSelectionModel.
        if (chart.getSelectionModel() instanceof SeriesSelectionModel) {
          SeriesSelectionModel<T, D> selectionModel =
              (SeriesSelectionModel<T, D>) chart.getSelectionModel();
          boolean selectionChanged = selectionModel.setSelectedSeries(label.getId());
          // No change means this series was already selected. A second touch therefore clears the
          // selection, so touching toggles it.
          if (!selectionChanged) {
            selectionModel.setSelectedSeries(null);
          }
          chart.redraw(false);
        }
      }
    };
  }
}
