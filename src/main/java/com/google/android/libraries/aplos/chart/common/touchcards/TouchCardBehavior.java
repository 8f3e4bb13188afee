package com.google.android.libraries.aplos.chart.common.touchcards;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.libraries.aplos.chart.BaseChart;

import java.util.Collections;

/**
 * A {@link BaseTouchCardBehavior} implementation that presents a popup to users when they interact
 * with a chart.
 *
 * @param <T> The type of the data points that may be shown in the content.
 * @param <D> The type of the domain of the series that may be shown in the content.
 */
public final class TouchCardBehavior<T, D>
    extends BaseTouchCardBehavior<T, D, TouchCardBehavior<T, D>> {

  /**
   * Defaults to true, so dismissing the card clears the chart's selection unless this is disabled.
   */
  private boolean deselectOnDismiss = true;
  private TouchCardImpl touchCard;

  public TouchCardBehavior(Context context) {
    super(context);
    init();
  }

  public TouchCardBehavior(Context context, AttributeSet attributeSet) {
    super(context);
    init();
  }

  public TouchCardBehavior(Context context, AttributeSet attributeSet, int style) {
    super(context);
    init();
  }

  /**
   * Every constructor calls this. The behavior itself is the popup's anchor view, and the dismiss
   * listener is wired once here.
   */
  protected void init() {
    touchCard = new TouchCardImpl(this);
    touchCard.setOnDismissListener(this::onTouchCardDismissed);
  }

  @Override
  protected TouchCardBehavior<T, D> returnSelf() {
    return this;
  }

  @Override
  public TouchCard getTouchCard() {
    return touchCard;
  }

  @Override
  public void onSelection(BaseChart<T, D> host) {
    handleSelection(host);
  }

  /** When a touch card is dismissed, deselect all values. */
  public TouchCardBehavior<T, D> enableDeselectOnDismiss() {
    deselectOnDismiss = true;
    return returnSelf();
  }

  /** When the touch card is dismissed, leave selections as is. */
  public TouchCardBehavior<T, D> disableDeselectOnDismiss() {
    deselectOnDismiss = false;
    return returnSelf();
  }

  void onTouchCardDismissed() {
    // There is nothing to deselect when the behavior has no chart. Passing an empty list clears
    // every selection.
    if (deselectOnDismiss && getChart() != null) {
      getChart().getSelectionModel().updateSelections(getChart(), Collections.emptyList());
    }
  }
}
