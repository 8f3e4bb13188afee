package com.google.android.libraries.aplos.chart.common.legend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * View that draws a symbol next to some content.
 *
 * @param <T> the type of the id for each level of the DataSeries.
 * @param <D> the type of the domain values for each chart point.
 */
public class SymbolView<T, D> extends TextView {
  private LegendEntry<T, D> legendEntry;
  /**
   * Reused across draws to avoid allocating in onDraw.
   */
  private final RectF reuseablePaddingBounds = new RectF();

  public SymbolView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SymbolView(Context context, LegendEntry<T, D> legendEntry) {
    super(context);
    // A single space gives the TextView one line of text to measure, so its height follows the
    // font.
    setText(" ");
    this.legendEntry = legendEntry;
  }

  /** Sets the legend entry that we will be displaying a symbol for. */
  public void setLegendEntry(LegendEntry<T, D> legendEntry) {
    this.legendEntry = legendEntry;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // A view built from attributes has no entry until setLegendEntry, so it draws only its text.
    if (legendEntry == null) {
      return;
    }
    reuseablePaddingBounds.set(getPaddingLeft(), getPaddingTop(),
        getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
    canvas.save();
    // Translate the canvas to the center of the padding bounds and center the bounds on the new
    // origin, so the symbol is drawn around the middle of the view.
    canvas.translate(reuseablePaddingBounds.centerX(), reuseablePaddingBounds.centerY());
    reuseablePaddingBounds.offset(-reuseablePaddingBounds.centerX(),
        -reuseablePaddingBounds.centerY());
    legendEntry.drawSymbol(canvas, reuseablePaddingBounds,
        legendEntry.getSelectedState(), getPaint().getFontMetrics());
    canvas.restore();
  }

  @Override
  protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (legendEntry == null) {
      return;
    }

    // Only the width is adjusted, never the height. For example, a measured width of 10 with a
    // symbol needing 12.3 becomes 13 after the ceil.
    float minimumDesiredSymbolWidth = legendEntry.getSymbolLegendWidth(
        getPaint().getFontMetrics());
    // Widen the view if it was measured narrower than the symbol needs.
    if (getMeasuredWidth() < minimumDesiredSymbolWidth) {
      int newWidth = (int) Math.ceil(minimumDesiredSymbolWidth);
      int newHeight = getMeasuredHeight();
      setMeasuredDimension(newWidth, newHeight);
    }
  }
}
