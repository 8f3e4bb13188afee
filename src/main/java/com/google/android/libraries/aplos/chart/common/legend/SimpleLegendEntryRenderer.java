package com.google.android.libraries.aplos.chart.common.legend;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.libraries.aplos.R;
import com.google.android.libraries.aplos.guavalite.Lists;

import java.util.List;

/**
 * Renders each legend entry using a {@link RowProvider}.
 * 
 * @param <T> The type of data being visualized, usually the expected input to one of more accessors.
 * @param <D> Domain type.
 */
public class SimpleLegendEntryRenderer<T, D> implements LegendEntryRenderer<T, D> {

  /**
   * By default values are not shown unless explicitly chosen.
   * 
   * Values may be not shown despite {@link #showValues} being true if no legend entry has a
   * formatted value.
   */
  private boolean showValues = false;

  private final RowProvider<T, D> rowProvider;

  public SimpleLegendEntryRenderer(Context context, AttributeSet attributes) {
    rowProvider = new SimpleLegendRowProvider<T, D>(context, attributes);
    // With null attributes, every attribute reads as its default, so values stay hidden.
    TypedArray styledAttributes = context.obtainStyledAttributes(attributes, R.styleable.AplosLegend, 0, 0);
    // Any positive integer shows values, while zero or an absent attribute hides them.
    showValues = styledAttributes.getInteger(R.styleable.AplosLegend_aplosLegendShowValues, 0) > 0;
    // A TypedArray must be recycled after use.
    styledAttributes.recycle();
  }

  /**
   * This constructor reads no attributes, so values start hidden until showValues is called.
   */
  public SimpleLegendEntryRenderer(Context context, RowProvider<T, D> legendEntryRowProvider) {
    this.rowProvider = legendEntryRowProvider;
  }

  public SimpleLegendEntryRenderer(Context context) {
    this(context, (AttributeSet) null);
  }

  /**
   * Values are displayed if they are present.
   */
  public SimpleLegendEntryRenderer<T, D> showValues() {
    showValues = true;
    return this;
  }

  /**
   * Values are hidden.
   */
  public SimpleLegendEntryRenderer<T, D> hideValues() {
    showValues = false;
    return this;
  }

  /**
   * Returns whether values are shown and at least one entry has a formatted value.
   */
  private boolean renderValues(List<LegendEntry<T, D>> legendEntries) {
    // Values are shown for all rows or for none. One non-null formatted value in any entry is
    // enough to show them.
    if (!showValues) {
      return false;
    }
    for (LegendEntry<T, D> entry : legendEntries) {
      if (entry.getFormattedValue() != null) {
        return true;
      }
    }
    return false;
  }

  @Override
  public List<LegendLayoutElement<T, D>> renderEntries(Context context, List<LegendEntry<T, D>> legendEntries) {
    // Decided once for the whole list so that every row gets the same flag.
    boolean renderValues = renderValues(legendEntries);
    List<LegendLayoutElement<T, D>> legendLayoutElements = Lists.newArrayList();
    for (LegendEntry<T, D> legendEntry : legendEntries) {
      List<View> rowItems = rowProvider.getRowFor(context, legendEntry, renderValues);
      legendLayoutElements.add(new LegendLayoutElement<T, D>(rowItems, legendEntry));
    }
    return legendLayoutElements;
  }
}
