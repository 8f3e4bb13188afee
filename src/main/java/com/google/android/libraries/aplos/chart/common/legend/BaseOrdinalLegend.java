package com.google.android.libraries.aplos.chart.common.legend;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.google.android.libraries.aplos.R;
import com.google.android.libraries.aplos.chart.BaseChart;
import com.google.android.libraries.aplos.chart.MutableSeriesHolder;
import com.google.android.libraries.aplos.chart.common.BaseDrawListener;
import com.google.android.libraries.aplos.chart.common.ChartBehavior;
import com.google.android.libraries.aplos.chart.common.ChartLayoutParams;
import com.google.android.libraries.aplos.chart.common.DrawListener;
import com.google.android.libraries.aplos.chart.common.Util;
import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;
import com.google.android.libraries.aplos.guavalite.Lists;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Ordinal legend that displays series with colored symbols and labels.
 *
 * @param <T> the primary series type
 * @param <D> the input type
 */
public abstract class BaseOrdinalLegend<T, D> extends TableLayout implements ChartBehavior<T, D> {
  /** The number of dips between rows, this can be controlled via xml. */
  private static final int DEFAULT_ROW_SPACE_DPS = 5;
  static final int DEFAULT_MARGIN_TO_DRAW_AREA_DPS = 10;

  /** Margin between rows in pixels; this can be controlled via xml. */
  private int interRowMargin;
  /** Responsible for creating the row views, this can be controlled via xml */
  private RowProvider<T, D> rowProvider;
  /** The value formatter, if any, to use when rendering values. */
  private ValueFormatter<T, D> valueFormatter;
  /** The label formatter, if any, to use when rendering labels. */
  private LabelFormatter<T, D> labelFormatter;
  /** The chart this legend was last attached to. */
  private BaseChart<T, D> chart;

  private boolean showValues;
  private DrawListener<T, D> drawListener = createDrawListener();

  /**
   * Without the show-values attribute, values are shown. A value of 2 also installs a percent
   * formatter, and any other value leaves values hidden.
   */
  public BaseOrdinalLegend(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    this.rowProvider = new SimpleLegendRowProvider<T, D>(context, attributeSet);
    TypedArray attributeArray =
        context.obtainStyledAttributes(attributeSet, R.styleable.AplosLegend);
    this.interRowMargin = attributeArray.getDimensionPixelSize(
        R.styleable.AplosLegend_aplosInterRowMargin,
        (int) Util.dipToPixels(context, DEFAULT_ROW_SPACE_DPS));
    switch (attributeArray.getInt(R.styleable.AplosLegend_aplosLegendShowValues, 1)) {
      case 1:
        this.showValues = true;
        break;
      case 2:
        this.showValues = true;
        this.valueFormatter = new PercentValueFormatter<T, D>();
        break;
      default:
        // Do nothing.
    }

    // Tries a (Context, AttributeSet) constructor, then (Context), then a no-arg one. On any
    // failure the error is logged and the SimpleLegendRowProvider created above stays in use.
    String rowProviderClassName =
        attributeArray.getString(R.styleable.AplosLegend_aplosRowProviderClass);
    if (rowProviderClassName != null) {
      try {
        Class<?> rowProviderClass = Class.forName(rowProviderClassName);
        Constructor<?> rowProviderCtor = null;
        Object[] rowProviderCtorParams = null;
        try {
          rowProviderCtor = rowProviderClass.getConstructor(Context.class, AttributeSet.class);
          rowProviderCtorParams = new Object[] {context, attributeSet};
        } catch (NoSuchMethodException e) {
          // Ignore, we'll check for next ctor
        }
        if (rowProviderCtor == null) {
          try {
            rowProviderCtor = rowProviderClass.getConstructor(Context.class);
            rowProviderCtorParams = new Object[] {context};
          } catch (NoSuchMethodException e) {
            // Ignore, we'll check for next ctor
          }
        }
        if (rowProviderCtor == null) {
          // If there is no no-arg constructor either, this throws NoSuchMethodException, which the
          // outer catch logs.
          rowProviderCtor = rowProviderClass.getConstructor();
          rowProviderCtorParams = new Object[0];
        }
        // If the class is not a RowProvider, the cast throws ClassCastException, which the catch
        // below handles.
        this.rowProvider = (RowProvider<T, D>) rowProviderCtor.newInstance(rowProviderCtorParams);
      } catch (Exception e) {
        Log.e(getClass().getSimpleName(), "Error creating legend row provider: \""
            + rowProviderClassName + "\" [" + e.getMessage() + "]", e);
      }
    }

    attributeArray.recycle();
  }

  /**
   * Creates a legend with a default RowProvider. To customize, call
   * {@link #BaseOrdinalLegend(Context,AttributeSet)}.
   */
  public BaseOrdinalLegend(Context context) {
    // Unlike the XML constructor, this leaves showValues false. It goes through the overridden
    // setLayoutParams, so the position 16 entry also gets the default top margin.
    super(context);
    this.interRowMargin = (int) Util.dipToPixels(context, DEFAULT_ROW_SPACE_DPS);
    this.rowProvider = new SimpleLegendRowProvider<T, D>(context);
    this.setLayoutParams(new ChartLayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT, (byte) 16));
  }

  /**
   * Returns the number of pixels to space rows by.
   */
  public int getInterRowMarginPixels() {
    return interRowMargin;
  }

  /**
   * Sets the number of pixels to space rows by.
   */
  public void setInterRowMarginPixels(int interRowMargin) {
    this.interRowMargin = interRowMargin;
  }

  /**
   * When true will the legend will show series values.
   */
  public void setShowValues(boolean showValues) {
    this.showValues = showValues;
  }

  /**
   * Sets a new row provider to supply row views.
   */
  public void setRowProvider(RowProvider<T, D> rowProvider) {
    this.rowProvider = rowProvider;
  }

  /**
   * Returns the current row provider.
   */
  public RowProvider<T, D> getRowProvider() {
    return rowProvider;
  }

  /**
   * Any params are wrapped in ChartLayoutParams so that position and weight are always available.
   */
  @Override
  public void setLayoutParams(ViewGroup.LayoutParams params) {
    if (!(params instanceof ChartLayoutParams)) {
      params = new ChartLayoutParams(params);
    }
    ChartLayoutParams layoutParams = (ChartLayoutParams) params;
    super.setLayoutParams(layoutParams);

    Context context = getContext();
    int defaultMarginToDrawAreaPixels =
        (int) Util.dipToPixels(context, DEFAULT_MARGIN_TO_DRAW_AREA_DPS);
    // Leave room between the legend and the draw area on the side facing it.
    switch (layoutParams.getPosition()) {
      // Each pair of positions (differing by 32) gets the same margin side. A margin is only
      // filled in when it is zero or negative; for example, 10dp at density 2 becomes 20px.
      case 1:
      case 33:
        layoutParams.rightMargin = layoutParams.rightMargin > 0 ? layoutParams.rightMargin
            : defaultMarginToDrawAreaPixels;
        break;
      case 4:
      case 36:
        layoutParams.leftMargin = layoutParams.leftMargin > 0 ? layoutParams.leftMargin
            : defaultMarginToDrawAreaPixels;
        break;
      case 8:
      case 40:
        layoutParams.bottomMargin = layoutParams.bottomMargin > 0 ? layoutParams.bottomMargin
            : defaultMarginToDrawAreaPixels;
        break;
      case 16:
      case 48:
        layoutParams.topMargin = layoutParams.topMargin > 0 ? layoutParams.topMargin
            : defaultMarginToDrawAreaPixels;
        break;
      default:
        break;
    }
    // A weight of zero or less is replaced by 10.
    layoutParams.weight = layoutParams.weight > 0 ? layoutParams.weight : 10;
  }

  /**
   * Sets the formatter, if any, to use when rendering values.
   */
  public void setValueFormatter(ValueFormatter<T, D> valueFormatter) {
    this.valueFormatter = valueFormatter;
  }

  /**
   * Returns the value formatter, if any, to use when rendering values.
   */
  public ValueFormatter<T, D> getValueFormatter() {
    return valueFormatter;
  }

  /**
   * Sets the formatter, if any, to use when rendering labels.
   */
  public void setLabelFormatter(LabelFormatter<T, D> labelFormatter) {
    this.labelFormatter = labelFormatter;
  }

  /**
   * Returns the label formatter, if any, to use when rendering labels.
   */
  public LabelFormatter<T, D> getLabelFormatter() {
    return labelFormatter;
  }

  /**
   * Returns true when values will be displayed in the legend.
   */
  public boolean getShowValues() {
    return showValues;
  }

  protected void processSeries(Map<String, List<MutableSeriesHolder<T, D>>> rendererToSeries,
      SelectionModel<T, D> selectionModel) {
    // Values stay hidden while the subclass requires a selection and nothing is selected.
    boolean showValues = this.showValues
        && (!showValuesRequiresSelection(rendererToSeries) || selectionModel.isSomethingSelected());

    List<List<View>> views = Lists.newArrayList();
    // Uses the chart from the last attachTo. detachFrom does not clear it.
    for (LegendEntry<T, D> legendEntry : getLegendEntries(chart, rendererToSeries, selectionModel)) {
      legendEntry.format(labelFormatter, valueFormatter);
      views.add(rowProvider.getRowFor(getContext(), legendEntry, showValues));
    }
    // TODO: It would be best if we did a diff on the current set of rows
    // and the new set of rows and replace only the ones changed.
    removeAllViewsInLayout();
    addRows(views);
  }

  /**
   * Adds a {@link TableRow} for each list of views in {@code rows}. Every row placed after an
   * existing one is separated from it by the inter-row margin.
   */
  protected void addRows(List<List<View>> rows) {
    // Rows appended after existing children are spaced from them as well.
    boolean hasRows = getChildCount() > 0;
    for (List<View> rowViews : rows) {
      TableRow tableRow = new TableRow(getContext());
      if (hasRows) {
        LayoutParams tableRowLayoutParams = new TableLayout.LayoutParams();
        tableRowLayoutParams.setMargins(0, interRowMargin, 0, 0);
        tableRow.setLayoutParams(tableRowLayoutParams);
      }
      for (View rowView : rowViews) {
        tableRow.addView(rowView);
      }
      this.addView(tableRow);
      hasRows = true;
    }
  }

  /**
   * Leaving outChildren empty keeps the row views out of the accessibility tree.
   */
  @Override
  public void addChildrenForAccessibility(ArrayList<View> outChildren) {
    // Exposes no children for accessibility.
  }

  private DrawListener<T, D> createDrawListener() {
    return new BaseDrawListener<T, D>() {
      @Override
      public void preprocessSeries(Map<String, List<MutableSeriesHolder<T, D>>> rendererToSeriesList,
          SelectionModel<T, D> selectionModel) {
        BaseOrdinalLegend.this.processSeries(rendererToSeriesList, selectionModel);
      }
    };

  }

  @Override
  public void attachTo(BaseChart<T, D> chart) {
    // No check for an existing attachment, unlike LabelLayer.
    this.chart = chart;
    chart.addViewPlain(this);
    chart.addDrawListener(drawListener);
  }

  @Override
  public void detachFrom(BaseChart<T, D> chart) {
    chart.removeView(this);
    chart.removeDrawListener(drawListener);
  }

  /**
   * Returns true if and only if this legend should only show values for selected series.
   */
  protected abstract boolean showValuesRequiresSelection(
      Map<String, List<MutableSeriesHolder<T, D>>> rendererToSeriesList);

  /**
   * Returns the legend entries for the given {@code chart}.
   */
  protected abstract List<LegendEntry<T, D>> getLegendEntries(BaseChart<T, D> chart,
      Map<String, List<MutableSeriesHolder<T, D>>> rendererToSeriesList,
      SelectionModel<T, D> selectionModel);
}
