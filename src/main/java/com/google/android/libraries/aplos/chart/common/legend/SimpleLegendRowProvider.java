/*
 * Builds the views for one legend row: a symbol icon, a label and, optionally, a formatted value,
 * all styled from one shared TextPaint. The constructors seed that paint from the style factory,
 * and the XML variant may then override text size, color and two layout flags. The setters change
 * the same paint and flags, but each view copies color and size when it is created, so a change
 * only reaches rows built after it. getRowFor creates all three views and orders them by
 * showValues and labelBeforeValue.
 */
package com.google.android.libraries.aplos.chart.common.legend;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.libraries.aplos.R;
import com.google.android.libraries.aplos.chart.common.StyleFactory;
import com.google.android.libraries.aplos.chart.common.Util;
import com.google.android.libraries.aplos.chart.common.VersionUtil;
import com.google.android.libraries.aplos.guavalite.Lists;

import java.util.List;

/**
 * A simple legend row provider that displays all rows similarly to each other.
 */
public class SimpleLegendRowProvider<T, D> implements
    RowProvider<T, D> {
  /**
   * Shared source of label color and size for every view this provider builds; each constructor
   * replaces this initial instance.
   */
  private TextPaint legendLabelPaint = new TextPaint();
  private boolean labelBeforeValue = false;
  private boolean labelsEllipsized = false;

  public SimpleLegendRowProvider(Context context) {
    this.legendLabelPaint =
        new TextPaint(StyleFactory.getStyle().getLegendLabelPaint(context, null));
  }

  public SimpleLegendRowProvider(Context context, AttributeSet attrs) {
    this.legendLabelPaint =
        new TextPaint(StyleFactory.getStyle().getLegendLabelPaint(context, attrs));

    // The getters below read these attributes by index, so this order fixes indices 0 to 3.
    int[] attrsArray = {
        android.R.attr.textSize,
        android.R.attr.textColor,
        R.attr.aplosLabelBeforeValue,
        R.attr.aplosLabelsEllipsized
    };

    TypedArray a = context.obtainStyledAttributes(attrs, attrsArray);
    // Resets the paint to the styled paint so the fallbacks passed below come from the style
    // rather than from earlier edits.
    legendLabelPaint.set(StyleFactory.getStyle().getLegendLabelPaint(context, attrs));
    // The fallback truncates the current size to whole pixels, e.g. 14.7 becomes 14 when the
    // attribute is absent.
    this.legendLabelPaint.setTextSize(a.getDimensionPixelSize(0,
            (int) this.legendLabelPaint.getTextSize()));
    this.legendLabelPaint.setColor(a.getColor(1,
            this.legendLabelPaint.getColor()));
    this.labelBeforeValue = a.getBoolean(2, false);
    this.labelsEllipsized = a.getBoolean(3, false);
    // The TypedArray must not be read after recycle, so every attribute is taken first.
    a.recycle();
  }

  public void setLabelBeforeValue(boolean isLabelBeforeValue) {
    this.labelBeforeValue = isLabelBeforeValue;
  }

  public void setFontHeightPx(int fontHeightPx) {
    legendLabelPaint.setTextSize(fontHeightPx);
  }

  /**
   * Truncates fractional sizes, so setting 14.7 through another path reads back as 14.
   */
  public int getFontHeightPx() {
    return (int) legendLabelPaint.getTextSize();
  }

  public void setTextColor(int color) {
    legendLabelPaint.setColor(color);
  }

  public int getTextColor() {
    return legendLabelPaint.getColor();
  }

  public boolean isLabelsEllipsized() {
    return labelsEllipsized;
  }

  public void setLabelsEllipsized(boolean labelsEllipsized) {
    this.labelsEllipsized = labelsEllipsized;
  }

  @Override
  public List<View> getRowFor(Context context, LegendEntry<T, D> legendEntry,
      boolean showValues) {
    // One 7 dip start margin is shared by the label and value views.
    int leftRightSideMargin = (int) Util.dipToPixels(context, 7);
    View iconView = createIcon(context, legendEntry);
    View labelView = createLabelView(context, legendEntry, leftRightSideMargin);
    // The value view is built even when showValues is false and is then discarded.
    View valueView = createValueView(context, legendEntry, leftRightSideMargin);

    // The icon always comes first; for example, showValues true with labelBeforeValue false gives
    // icon, value, label, while showValues false gives icon, label.
    List<View> retval = Lists.newArrayList();
    retval.add(iconView);
    if (showValues) {
      if (labelBeforeValue) {
        retval.add(labelView);
        retval.add(valueView);
      } else {
        retval.add(valueView);
        retval.add(labelView);
      }
    } else {
      retval.add(labelView);
    }
    return retval;
  }

  protected View createIcon(Context context, LegendEntry<T, D> legendEntry) {
    SymbolView<T, D> symbolView = new SymbolView<T, D>(context, legendEntry);
    // Copying the label paint lets the symbol size itself from the same font metrics as the text.
    symbolView.getPaint().set(legendLabelPaint);
    return symbolView;
  }

  /**
   * @deprecated as formatting for the value should be provided by the
   * {@link LegendEntry#getFormattedValue()} method instead.
   */
  @Deprecated
  protected CharSequence formatValue(Double value, LegendEntry<T, D> entry) {
    // The value argument is ignored; only the entry's own formatted value is used.
    return entry.getFormattedValue();
  }

  protected View createValueView(Context context, LegendEntry<T, D> legendEntry,
      int marginStart) {
    TextView valueView = new TextView(context);
    CharSequence formattedValue = formatValue(
        legendEntry.getValue(), legendEntry);
    // A null formatted value shows as empty text instead of the string "null".
    valueView.setText(formattedValue != null ? formattedValue : "");
    valueView.setTextColor(legendLabelPaint.getColor());
    valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, legendLabelPaint.getTextSize());
    TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
    // The value aligns to the end edge of its cell.
    layoutParams.gravity = VersionUtil.gravityEnd();
    Util.setMarginStart(layoutParams, marginStart);
    valueView.setLayoutParams(layoutParams);
    return valueView;
  }

  protected View createLabelView(Context context, LegendEntry<T, D> legendEntry,
      int marginStart) {
    TextView labelView = new TextView(context);
    labelView.setText(legendEntry.getFormattedLabel());
    labelView.setTextColor(legendLabelPaint.getColor());
    labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, legendLabelPaint.getTextSize());
    // When enabled, long labels stay on one line and are cut at the end with an ellipsis.
    if (labelsEllipsized) {
      labelView.setEllipsize(TextUtils.TruncateAt.END);
      labelView.setMaxLines(1);
    }

    TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
    // Weight 1 lets the label take the row width left over by the icon and value.
    layoutParams.weight = 1;
    Util.setMarginStart(layoutParams, marginStart);
    labelView.setLayoutParams(layoutParams);
    return labelView;
  }
}
