package com.google.android.libraries.aplos.chart.common.legend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.google.android.libraries.aplos.chart.common.Util;
import com.google.android.libraries.aplos.chart.common.VersionUtil;
import com.google.android.libraries.aplos.guavalite.Preconditions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Iterator;
import java.util.List;

/**
 * A legend layout provider that arranges the legend into a grid.
 */
public class TabularLegendLayoutProvider<T, D>
    implements LegendLayoutProvider<T, D> {

  /** Each row is filled across its columns before moving on to the next row. */
  public static final int HORIZONTAL_FIRST = 1;
  /** Entries are filled down the rows first, then across columns (this is the default). */
  public static final int VERTICAL_FIRST = 0;
  /** Represents an unlimited max row or column count. */
  public static final int NO_LIMIT = -1;

  private static final int DEFAULT_CELL_MARGIN_DIPS = 5;

  @Retention(RetentionPolicy.SOURCE)
  public @interface LayoutDirection {
  }

  /**
   * Not validated by the setter; any value other than the two constants throws in
   * layoutLegendEntries.
   */
  private @LayoutDirection int layoutDirection = VERTICAL_FIRST;
  private int maxRows = NO_LIMIT;
  private int maxColumns = 1;
  /**
   * A single table is reused. Both createContainer and layoutLegendEntries empty it, so repeated
   * layouts don't pile up old rows.
   */
  private final TableLayout tableLayout;
  private int rowMarginPx;
  private int columnMarginPx;

  public TabularLegendLayoutProvider(Context context) {
    tableLayout = new TableLayout(context);
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    tableLayout.setLayoutParams(params);
    rowMarginPx = (int) Util.dipToPixels(context, DEFAULT_CELL_MARGIN_DIPS);
    columnMarginPx = (int) Util.dipToPixels(context, DEFAULT_CELL_MARGIN_DIPS);
  }

  /** Sets the direction that legend entries should be laid out when multiple rows or columns are
   * needed. */
  public TabularLegendLayoutProvider<T, D> setLayoutDirection(@LayoutDirection int direction) {
    this.layoutDirection = direction;
    return this;
  }

  /** Sets the maximum number of rows the legend should occupy. */
  public TabularLegendLayoutProvider<T, D> setMaxRows(int maxRows) {
    Preconditions.checkArgument(maxRows > 0 || maxRows == NO_LIMIT,
        "maxRows should be greater than zero or NO_LIMIT");
    this.maxRows = maxRows;
    return this;
  }

  /** Sets the maximum number of columns the legend should have. */
  public TabularLegendLayoutProvider<T, D> setMaxColumns(int maxColumns) {
    Preconditions.checkArgument(maxColumns > 0 || maxColumns == NO_LIMIT,
        "maxColumns should be greater than zero or NO_LIMIT");
    this.maxColumns = maxColumns;
    return this;
  }

  /** Sets the amount of vertical margin to add to grid cells. */
  public TabularLegendLayoutProvider<T, D> setRowMarginPx(int marginPx) {
    Preconditions.checkArgument(marginPx >= 0, "Margins can't be negative");
    rowMarginPx = marginPx;
    return this;
  }

  /** Sets the amount of horizontal spacing to add between columns. */
  public TabularLegendLayoutProvider<T, D> setColumnMarginPx(int marginPx) {
    Preconditions.checkArgument(marginPx >= 0, "Margins can't be negative");
    columnMarginPx = marginPx;
    return this;
  }

  @Override
  public View createContainer() {
    tableLayout.removeAllViews();
    return tableLayout;
  }

  @Override
  public void layoutLegendEntries(List<LegendLayoutElement<T, D>> legendEntries) {
    tableLayout.removeAllViews();

    switch(layoutDirection) {
      case VERTICAL_FIRST:
        layoutVertically(legendEntries);
        break;
      case HORIZONTAL_FIRST:
        layoutHorizontally(legendEntries);
        break;
      default:
        // Reached when layoutDirection holds a value that is neither VERTICAL_FIRST nor
        // HORIZONTAL_FIRST.
        throw new AssertionError();
    }
  }

  /** Lays out the legend horizontally. */
  private void layoutHorizontally(List<LegendLayoutElement<T, D>> legendEntries) {
    Iterator<LegendLayoutElement<T, D>> legendEntryIterator = legendEntries.iterator();
    int rowIx = 0;
    int columnIx = 0;
    TableRow row = newRow();
    while (legendEntryIterator.hasNext()) {
      LegendLayoutElement<T, D> entry = legendEntryIterator.next();
      addEntry(row, entry);
      columnIx++;

      // With no column limit, every entry goes into one row.
      if (maxColumns == NO_LIMIT || columnIx < maxColumns) {
        continue;
      }
      columnIx = 0;
      rowIx++;
      // Once maxRows rows are full, later entries are dropped. The last full row is still added
      // after the loop. For example, 2 columns, 1 row and 5 entries shows entries 0 and 1.
      if (maxRows != NO_LIMIT && rowIx >= maxRows) {
        break;
      }
      tableLayout.addView(row);
      row = newRow();
    }
    // Skips the trailing empty row left when the entry count is an exact multiple of maxColumns.
    if (row.getChildCount() > 0) {
      tableLayout.addView(row);
    }
  }

  private void layoutVertically(List<LegendLayoutElement<T, D>> legendEntries) {
    // Capped by the entry count so no empty rows are made. An empty list adds no rows.
    int rowCount;
    if (maxRows == NO_LIMIT) {
      rowCount = legendEntries.size();
    } else {
      rowCount = Math.min(maxRows, legendEntries.size());
    }

    int rowIx = 0;
    int colIx = 0;
    TableRow row = newRow();
    while (rowIx < rowCount) {
      // Column-major index. For example, 5 entries with maxRows 2 and no column limit give rows
      // [0, 2, 4] and [1, 3]. With the default single column and maxRows 2, only entries 0 and 1
      // appear.
      int entryIx = (colIx * rowCount) + rowIx;
      boolean rowComplete = false;
      if (entryIx < legendEntries.size()) {
        LegendLayoutElement<T, D> entry = legendEntries.get(entryIx);
        addEntry(row, entry);
        colIx++;

        if (maxColumns != NO_LIMIT && colIx >= maxColumns) {
          rowComplete = true;
        }
      } else {
        // When we run out of entries, we know that we are done with the row, too, as it can't
        // pick up any more columns.
        rowComplete = true;
      }

      if (rowComplete) {
        colIx = 0;
        rowIx++;
        tableLayout.addView(row);
        row = newRow();
      }
    }
  }

  /** Creates a new row object configured for the layout. */
  private TableRow newRow() {
    TableRow row = new TableRow(tableLayout.getContext());
    TableLayout.LayoutParams params = new TableLayout.LayoutParams();
    // Top and bottom margins are both set, so adjacent rows are separated by twice rowMarginPx.
    params.setMargins(0, rowMarginPx, 0, rowMarginPx);
    row.setLayoutParams(params);
    return row;
  }

  private void addEntry(TableRow row, LegendLayoutElement<T, D> entry) {
    List<View> views = entry.getViews();

    // An entry with no views adds nothing to the row.
    if (views.isEmpty()) {
      return;
    }

    // Column spacing goes only on the outer edges of an entry: the first view's start and the last
    // view's end. An existing larger margin is kept, so 7 dp on a label beats the 5 dp default.
    if (views.size() == 1) {
      View view = views.get(0);
      TableRow.LayoutParams params = convertParams(view);
      VersionUtil.setMarginStart(params, Math.max(columnMarginPx, VersionUtil.getMarginStart(params)));
      VersionUtil.setMarginEnd(params, Math.max(columnMarginPx, VersionUtil.getMarginEnd(params)));
      row.addView(view);
    } else {
      View view = views.get(0);
      TableRow.LayoutParams params = convertParams(view);
      VersionUtil.setMarginStart(params, Math.max(columnMarginPx, VersionUtil.getMarginStart(params)));
      row.addView(view);
      // Middle views are added with their layout params unchanged.
      for (int i = 1; i < views.size() - 1; i++) {
        row.addView(views.get(i));
      }
      view = views.get(views.size() - 1);
      params = convertParams(view);
      VersionUtil.setMarginEnd(params, Math.max(columnMarginPx, VersionUtil.getMarginEnd(params)));
      row.addView(view);
    }
  }

  /** Converts the provided view's LayoutParams into {@link TableRow.LayoutParams}. */
  private TableRow.LayoutParams convertParams(View view) {
    // Params are modified in place. A newly made or converted instance is set back on the view so
    // the margin changes reach the row.
    if (view.getLayoutParams() == null) {
      TableRow.LayoutParams params = new TableRow.LayoutParams();
      view.setLayoutParams(params);
      return params;
    } else if (view.getLayoutParams() instanceof TableRow.LayoutParams) {
      return (TableRow.LayoutParams) view.getLayoutParams();
    } else {
      TableRow.LayoutParams params = new TableRow.LayoutParams(view.getLayoutParams());
      view.setLayoutParams(params);
      return params;
    }
  }
}
