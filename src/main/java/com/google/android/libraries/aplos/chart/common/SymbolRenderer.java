package com.google.android.libraries.aplos.chart.common;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.libraries.aplos.chart.common.selection.SelectionModel;

/**
 * Draws the symbol that stands for a series (or datum) in a legend. The symbol is drawn centred on
 * the canvas origin.
 */
public interface SymbolRenderer<T> {
  void draw(Canvas canvas, RectF drawBounds, int color, SelectionModel.SelectedState selectedState,
      Paint.FontMetrics fontMetrics);

  boolean eventTouchesSymbol(int x, int y, RectF drawBounds,
      SelectionModel.SelectedState selectedState, Paint.FontMetrics fontMetrics);

  /** The width the symbol takes in a legend row. */
  float getLegendWidth(Paint.FontMetrics fontMetrics);
}
