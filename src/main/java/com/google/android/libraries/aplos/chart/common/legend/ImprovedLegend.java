package com.google.android.libraries.aplos.chart.common.legend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.MutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.BaseDrawListener;
import com.google.android.libraries.aplos.chart.common.ChartBehavior;
import com.google.android.libraries.aplos.chart.common.DrawListener;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.util.List;
import java.util.Map;

/**
 * Legend behavior that can be attached to any {@link BaseChart}.
 * 
 * To add a legend to a {@link BaseChart}, first add an empty ImprovedLegend to your layout using
 * {@code <com.google.android.libraries.aplos.chart.common.legend.ImprovedLegend
 * android:id="@+id/myLegend" />} then look up the legend using {@code findViewById(R.id.myLegend)}
 * and attach it to your {@link BaseChart} using {@link #attachTo(BaseChart)}.
 * 
 * ImprovedLegend is a composition of several legend components:
 * <ul>
 * <li>{@link LegendEntryGenerator} determines how each legend entry is generated.</li>
 * <li>{@link LegendEntryRenderer} determines the visual presentation of a single legend entry,
 * which may contain 1 or more views.</li>
 * <li>{@link LegendLayoutProvider} determines how the views for each legend entry are arranged.</li>
 * <li>{@link LabelFormatter} format the text displayed in each legend entry for a series, datum, or
 * shared datum.</li>
 * <li>{@link ValueFormatter} format the text displayed in each legend entry for the value
 * representing a series, datum, or shared datum. Note that this is the value along the measurement
 * axis, not for an index in the data set.</li>
 * </ul>
 * 
 * @param <T> The type of data being visualized, usually the expected input to one of more
 *        accessors.
 * @param <D> Domain type.
 */
public final class ImprovedLegend<T, D> extends FrameLayout implements ChartBehavior<T, D> {
  private LabelFormatter<T, D> labelFormatter;
  private ValueFormatter<T, D> valueFormatter;
  private LegendEntryGenerator<T, D> legendEntryGenerator;
  private LegendEntryRenderer<T, D> renderer;
  private LegendLayoutProvider<T, D> layoutProvider;
  private BaseChart<T, D> chart;
  /**
   * Created once in the field initializer so attachTo and detachFrom add and remove the same
   * listener instance.
   */
  private DrawListener<T, D> drawListener = createDrawListener();

  /**
   * Create a ImprovedLegend instance.
   * 
   * @param context
   */
  public ImprovedLegend(Context context) {
    super(context);
    // The label and value formatters stay null by default, which leaves each entry's unformatted
    // label and value in place.
    initDefaults(context, null /* attributes */);
  }

  /**
   * Create a ImprovedLegend instance that will configure based on attributes.
   * 
   * @param context
   * @param attributes View attributes from XML.
   */
  public ImprovedLegend(Context context, AttributeSet attributes) {
    super(context, attributes);
    initDefaults(context, attributes);
  }

  /**
   * Defaults give one entry per series, rendered as simple rows and arranged in a table; any of
   * them can be replaced through the setters.
   */
  private void initDefaults(Context context, AttributeSet attributes) {
    legendEntryGenerator = new PerSeriesLegendEntryGenerator<T, D>();
    renderer = new SimpleLegendEntryRenderer<T, D>(context, attributes);
    layoutProvider = new TabularLegendLayoutProvider<T, D>(context);
  }

  /**
   * Sets the {@link LabelFormatter} to be used for all labels in the legend. The label to be
   * formatted will be the name of the series, datum, or shared datum.
   * 
   * @param labelFormatter the {@link LabelFormatter} to be used.
   */
  public ImprovedLegend<T, D> setLabelFormatter(LabelFormatter<T, D> labelFormatter) {
    this.labelFormatter = labelFormatter;
    return this;
  }

  /**
   * Sets the {@link ValueFormatter} to be used for all values in the legend. The value to be
   * formatted will be the value of the measurement axis for the series, datum, or shared datum.
   * 
   * @param valueFormatter the {@link ValueFormatter} to be used.
   */
  public ImprovedLegend<T, D> setValueFormatter(ValueFormatter<T, D> valueFormatter) {
    this.valueFormatter = valueFormatter;
    return this;
  }

  /**
   * Sets the {@link LegendEntryGenerator} for the legend.
   */
  public ImprovedLegend<T, D> setLegendEntryGenerator(LegendEntryGenerator<T, D> legendEntryGenerator) {
    this.legendEntryGenerator = legendEntryGenerator;
    return this;
  }

  /**
   * Sets the {@link LegendEntryRenderer}.
   */
  public ImprovedLegend<T, D> setRenderer(LegendEntryRenderer<T, D> renderer) {
    this.renderer = renderer;
    return this;
  }

  /**
   * Sets the {@link LegendLayoutProvider}.
   */
  public ImprovedLegend<T, D> setLayoutProvider(LegendLayoutProvider<T, D> layoutProvider) {
    this.layoutProvider = layoutProvider;
    return this;
  }

  /**
   * Gets the current {@link LegendEntryRenderer}.
   * 
   * @return The current {@link LegendEntryRenderer}.
   */
  public LegendEntryRenderer<T, D> getRenderer() {
    return renderer;
  }

  /**
   * Gets the current {@link LegendLayoutProvider}.
   * 
   * @return The current {@link LegendLayoutProvider}.
   */
  public LegendLayoutProvider<T, D> getLayoutProvider() {
    return layoutProvider;
  }

  @Override
  public void attachTo(BaseChart<T, D> chart) {
    Preconditions.checkNotNull(chart, "chart");
    // A legend follows only one chart at a time; attaching again without detaching first throws.
    Preconditions.checkState(this.chart == null, "Already attached to a chart");
    this.chart = chart;
    chart.addDrawListener(drawListener);
  }

  @Override
  public void detachFrom(BaseChart<T, D> chart) {
    Preconditions.checkNotNull(chart, "chart");
    BaseChart<T, D> attachedChart = this.chart;
    // The chart is compared by identity, so detaching from any chart other than the attached one
    // throws.
    Preconditions.checkState(attachedChart != null && attachedChart == chart, "Not attached to this chart");
    chart.removeDrawListener(drawListener);
    // Cleared only after the listener is removed, so attachTo can be called again afterwards.
    this.chart = null;
  }

  /**
   * Rebuilds the whole legend on every preprocess pass of the chart. Old views are removed first
   * so entries from earlier passes do not pile up.
   */
  private void preprocess(Map<String, List<MutableSeriesHolder<T, D>>> rendererToSeriesList,
      SelectionModel<T, D> selectionModel) {
    removeAllViews();
    addView(layoutProvider.createContainer());

    // Runs only from the draw listener, which is registered only while attached, so chart is
    // non-null here.
    List<LegendEntry<T, D>> entries = legendEntryGenerator.getLegendEntries(chart, rendererToSeriesList,
        selectionModel);
    // Formatting must happen before rendering, because the renderer reads the formatted label and
    // value, including whether any value is non-null.
    for (LegendEntry<T, D> entry : entries) {
      entry.format(labelFormatter, valueFormatter);
    }
    List<LegendLayoutElement<T, D>> legendLayoutElements = renderer.renderEntries(getContext(), entries);
    layoutProvider.layoutLegendEntries(legendLayoutElements);
  }

  /**
   * Creates the DrawListener for this {@link ImprovedLegend}.
   * 
   * @return The DrawListener for this {@link ImprovedLegend}.
   */
  private DrawListener<T, D> createDrawListener() {
    return new BaseDrawListener<T, D>() {
      @Override
      public void preprocessSeries(Map<String, List<MutableSeriesHolder<T, D>>> rendererToSeriesList,
          SelectionModel<T, D> selectionModel) {
        // Forwards to the enclosing legend so it always uses the generator, renderer and layout
        // provider current at draw time.
        ImprovedLegend.this.preprocess(rendererToSeriesList, selectionModel);
      }
    };
  }
}
